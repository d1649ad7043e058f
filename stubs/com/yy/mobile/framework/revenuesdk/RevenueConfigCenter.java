// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk;

import java.util.concurrent.ConcurrentHashMap;

public final class RevenueConfigCenter {
    private static final ConcurrentHashMap<Integer, RevenueConfig> CONFIGS = new ConcurrentHashMap<>();

    public static RevenueConfig getConfig(int appId) {
        return CONFIGS.get(appId);
    }

    static void putConfig(int appId, RevenueConfig config) {
        CONFIGS.put(appId, config);
    }
}
