// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi;

public interface IAppPayService {
    void addPayListener(IAppPayServiceListener listener);

    void removePayListener(IAppPayServiceListener listener);
}
