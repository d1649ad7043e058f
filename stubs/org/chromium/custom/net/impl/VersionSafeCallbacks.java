// Stand-in for the maker's Cronet fork (org.chromium.custom, not served by any registry).
package org.chromium.custom.net.impl;

import java.net.InetAddress;
import java.util.List;

import org.chromium.custom.net.HostResolveCompletionCallback;
import org.chromium.custom.net.ICronetHostResolverDelegate;

/** Wrappers that call the app's callbacks. */
public class VersionSafeCallbacks {
    public static final class CronetHostResolverDelegate extends ICronetHostResolverDelegate {
        private final ICronetHostResolverDelegate wrapped;

        public CronetHostResolverDelegate(ICronetHostResolverDelegate delegate) {
            wrapped = delegate;
        }

        @Override
        public List<InetAddress> lookupCache(String host) {
            return wrapped.lookupCache(host);
        }

        @Override
        public List<InetAddress> lookupAsync(String host, long timeoutMs, long maxWaitMs, HostResolveCompletionCallback callback) {
            return wrapped.lookupAsync(host, timeoutMs, maxWaitMs, callback);
        }
    }
}
