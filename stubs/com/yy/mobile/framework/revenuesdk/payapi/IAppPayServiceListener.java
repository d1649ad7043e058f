// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi;

import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

public interface IAppPayServiceListener {
    void onCurrencyChargeMessage(CurrencyChargeMessage message);

    void onConsumeConfirmMessage(ConsumeConfirmMessage message);

    void onAccountDelayMessage(AccountDelayMessage message);
}
