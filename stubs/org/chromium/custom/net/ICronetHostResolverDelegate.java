// Stand-in for the maker's Cronet fork (org.chromium.custom, not served by any registry).
package org.chromium.custom.net;

import java.net.InetAddress;
import java.util.List;

/** The app's host resolver for the engine. */
public abstract class ICronetHostResolverDelegate {
    public abstract List<InetAddress> lookupCache(String host);

    public abstract List<InetAddress> lookupAsync(String host, long timeoutMs, long maxWaitMs, HostResolveCompletionCallback callback);
}
