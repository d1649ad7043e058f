// Stand-in for the maker's Cronet fork (org.chromium.custom, not served by any registry).
package org.chromium.custom.net;

import java.io.IOException;

/** A network-level failure with the engine's error code. */
public class NetworkException extends IOException {
    public static final int ERROR_HOSTNAME_NOT_RESOLVED = 1;
    public static final int ERROR_INTERNET_DISCONNECTED = 2;
    public static final int ERROR_TIMED_OUT = 4;
    public static final int ERROR_CONNECTION_REFUSED = 7;
    public static final int ERROR_OTHER = 11;

    private final int errorCode;

    public NetworkException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
