// Stand-in for the maker's GSLB HTTP-DNS SDK (not served by any registry).
package com.yy.gslbsdk;

public class GslbEvent {
    /** Told the SDK's event messages. */
    public interface GslbEventListener {
        void onMessage(String msg);
    }
}
