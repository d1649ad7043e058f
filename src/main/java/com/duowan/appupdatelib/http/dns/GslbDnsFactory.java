/*
 * Builds an OkHttp Dns that asks GslbDnsResolver first and falls back to Dns.SYSTEM.
 */
package com.duowan.appupdatelib.http.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/** The updater's DNS: GSLB's addresses for a host when it has some, else the system lookup. */
public final class GslbDnsFactory {
    private GslbDnsFactory() {
    }

    public static Dns create() {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<InetAddress> result = new ArrayList<>();
                try {
                    List<String> ips = GslbDnsResolver.getInstance().resolveHost(hostname);
                    // A null answer from the resolver is treated like an empty one.
                    if (ips != null) {
                        for (String ip : ips) {
                            result.add(InetAddress.getByName(ip));
                        }
                    }
                } catch (Exception ignored) {
                    // Any failure clears the addresses already converted, so a partial list is
                    // never returned.
                    result.clear();
                }
                // An empty result, from no answer or from an error, goes to the system lookup,
                // which throws UnknownHostException when the host cannot be resolved.
                return result.isEmpty() ? Dns.SYSTEM.lookup(hostname) : result;
            }
        };
    }
}
