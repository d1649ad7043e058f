// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.gpuimagefilter.filter;

/** Hands out filter sessions: the shared engine, and one per recording or player. */
public final class FilterCenter {
    private static final FilterCenter INSTANCE = new FilterCenter();
    private int nextSession = 1;
    private final FilterEngine engine = new FilterEngine(0);

    private FilterCenter() {
    }

    public static FilterCenter getInstance() {
        return INSTANCE;
    }

    public FilterEngine getFilterEngine() {
        return engine;
    }

    public synchronized FilterEngine createFilterSession() {
        return new FilterEngine(nextSession++);
    }

    public synchronized FilterEngine createPlayerFilterSession(int playId) {
        return new FilterEngine(nextSession++);
    }
}
