// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi;

import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the pay listeners and hands them the charge messages the server pushes. */
public class AppPayServiceImpl implements IAppPayService {
    private final List<IAppPayServiceListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addPayListener(IAppPayServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removePayListener(IAppPayServiceListener listener) {
        listeners.remove(listener);
    }

    public void onCurrencyChargeMessage(CurrencyChargeMessage message) {
        for (IAppPayServiceListener l : listeners) {
            l.onCurrencyChargeMessage(message);
        }
    }
}
