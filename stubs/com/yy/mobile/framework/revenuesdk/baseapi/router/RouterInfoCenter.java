// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.router;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/** Per-command server routes; a command with no route set uses the configured service. */
public final class RouterInfoCenter {
    private static final ConcurrentHashMap<Integer, RouterInfo> ROUTES = new ConcurrentHashMap<>();

    public static void setRouterInfo(int cmd, RouterInfo info) {
        ROUTES.put(cmd, info);
    }

    public static RouterInfo getRouterInfo(Context context, int cmd) {
        return ROUTES.get(cmd);
    }
}
