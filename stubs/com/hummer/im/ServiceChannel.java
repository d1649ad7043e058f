// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): the transport channel handed to HMR.
package com.hummer.im;

public class ServiceChannel {
    public final DelegateMode mode;

    public ServiceChannel(DelegateMode mode) {
        this.mode = mode;
    }

    public static class DelegateMode {
    }
}
