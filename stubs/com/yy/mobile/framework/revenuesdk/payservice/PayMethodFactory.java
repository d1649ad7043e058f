// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payservice;

import com.yy.mobile.framework.revenue.gppay.PayMethodImpl;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.payservice.DefaultPayMethod;
import com.yy.mobile.framework.revenuesdk.payapi.payservice.IPayMethod;

import java.util.EnumMap;
import java.util.Map;

/** One pay method per pay type: Google Play's billing client, Paytm's web page; none for WeChat. */
public final class PayMethodFactory {
    private static final Map<PayType, IPayMethod> METHODS = new EnumMap<>(PayType.class);

    private PayMethodFactory() {
    }

    public static synchronized IPayMethod valueOf(PayType payType) {
        if (payType == null) return null;
        IPayMethod method = METHODS.get(payType);
        if (method == null) {
            if (payType == PayType.GOOGLE_PLAY) method = new PayMethodImpl();
            else if (payType == PayType.PAYTM_PAY) method = new DefaultPayMethod();
            if (method != null) METHODS.put(payType, method);
        }
        return method;
    }
}
