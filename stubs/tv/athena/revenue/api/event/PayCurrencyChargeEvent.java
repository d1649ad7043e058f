// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.api.event;

import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

import tv.athena.core.sly.SlyMessage;

public class PayCurrencyChargeEvent implements SlyMessage {
    public final CurrencyChargeMessage message;

    public PayCurrencyChargeEvent(CurrencyChargeMessage message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "PayCurrencyChargeEvent{" + message + "}";
    }
}
