// Stand-in for the maker's GSLB HTTP-DNS SDK (not served by any registry).
package com.yy.gslbsdk;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Host resolution with a cache, done with the system resolver (no GSLB server here). Sync
 * lookups resolve at once; async lookups answer from the cache and refresh it in the background.
 * Obfuscated spellings: a(...) getService, a(hosts) pre-resolve, a(bool) enable, a(listener),
 * a(host) sync lookup, b(host, bool) async lookup.
 */
public class HttpDnsService {
    public static final int SOURCE_SYSTEM = 1;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN_HOST = 4;

    private static volatile HttpDnsService instance;

    private final Map<String, DnsResult> cache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gslb-dns");
        t.setDaemon(true);
        return t;
    });
    private volatile GslbEvent.GslbEventListener listener;

    public static HttpDnsService getService(Context context, String appId, Object conf, String country) {
        if (instance == null) {
            synchronized (HttpDnsService.class) {
                if (instance == null) instance = new HttpDnsService();
            }
        }
        return instance;
    }

    public static HttpDnsService a(Context context, String appId, Object conf, Object resolver, String country) {
        return getService(context, appId, conf, country);
    }

    /** Resolves these hosts in the background so later lookups hit the cache. */
    public void a(List<String> hosts) {
        if (hosts == null) return;
        for (String host : hosts) addHost(host, true);
    }

    /** Accepted for compatibility; the cache is always used. */
    public void a(boolean enable) {
    }

    public void a(GslbEvent.GslbEventListener listener) {
        this.listener = listener;
    }

    public void addHost(String host, boolean preResolve) {
        if (host == null) return;
        executor.execute(() -> getIpsByHost(host));
    }

    public b_2 a(String host) {
        return new b_2(getIpsByHost(host));
    }

    public b_2 b(String host, boolean refresh) {
        DnsResult r = getIpsByHostAsync(host, refresh);
        return r == null ? null : new b_2(r);
    }

    public DnsResult getIpsByHost(String host) {
        DnsResult r = new DnsResult();
        r.dataSource = SOURCE_SYSTEM;
        try {
            InetAddress[] all = InetAddress.getAllByName(host);
            List<String> ips = new ArrayList<>();
            for (InetAddress addr : all) ips.add(addr.getHostAddress());
            r.ips = ips.toArray(new String[0]);
            r.errorCode = ERROR_NONE;
            cache.put(host, r);
        } catch (Exception e) {
            r.errorCode = ERROR_UNKNOWN_HOST;
            GslbEvent.GslbEventListener l = listener;
            if (l != null) l.onMessage("resolve failed: " + host + " " + e);
        }
        return r;
    }

    /** The cached result (null if none); with [refresh] the host is resolved again in the background. */
    public DnsResult getIpsByHostAsync(String host, boolean refresh) {
        if (host == null) return null;
        DnsResult cached = cache.get(host);
        if (refresh || cached == null) addHost(host, true);
        return cached;
    }
}
