// Stand-in for the maker's Cronet fork (org.chromium.custom, not served by any registry).
package org.chromium.custom.net;

import java.net.InetAddress;
import java.util.List;

/** Told the outcome of an asynchronous host lookup. */
public abstract class HostResolveCompletionCallback {
    private final Object resolveRequest;

    public HostResolveCompletionCallback(Object request) {
        this.resolveRequest = request;
    }

    public abstract void onSucces(List<InetAddress> results);

    public abstract void onError(int error);
}
