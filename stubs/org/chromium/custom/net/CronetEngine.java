// Stand-in for the maker's Cronet fork (org.chromium.custom, not served by any registry).
package org.chromium.custom.net;

/** An engine: here it keeps its settings; requests go through the platform's HTTP stack. */
public abstract class CronetEngine {
    protected final ICronetHostResolverDelegate hostResolver;

    protected CronetEngine(ICronetHostResolverDelegate hostResolver) {
        this.hostResolver = hostResolver;
    }
}
