// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.hide;

import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener;
import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

import tv.athena.core.sly.ComponentRegistry;
import tv.athena.revenue.api.event.PayCurrencyChargeEvent;

/** Passes charge pushes on to the app as a Sly PayCurrencyChargeEvent. */
public final class PayEventCallbackImpl implements IAppPayServiceListener {
    public static final PayEventCallbackImpl INSTANCE = new PayEventCallbackImpl();

    private PayEventCallbackImpl() {
    }

    @Override
    public void onCurrencyChargeMessage(CurrencyChargeMessage message) {
        ComponentRegistry.sendMessage(new PayCurrencyChargeEvent(message));
    }

    @Override
    public void onConsumeConfirmMessage(ConsumeConfirmMessage message) {
    }

    @Override
    public void onAccountDelayMessage(AccountDelayMessage message) {
    }
}
