/*
 * Wraps an HTTP DNS service in a lazily created singleton that turns a host name into a list of IP
 * strings. init must run first, because resolveHost returns null for every host until dnsService
 * is set. resolveHost queries the service synchronously or asynchronously according to dnsType and
 * logs how long the lookup took. It returns null when the result is empty and when an exception is
 * thrown, so callers must treat null as "no resolution".
 */
package com.duowan.appupdatelib.http.dns;

import android.content.Context;
import android.util.Log;

import com.duowan.appupdatelib.logs.AppUpdateLog;
import com.yy.gslbsdk.DnsResult;
import com.yy.gslbsdk.HttpDnsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GslbDnsResolver {
    private static GslbDnsResolver instance = null;
    private HttpDnsService dnsService = null;
    /**
     * ASYNC by default; with SYNC the switch below calls the blocking lookup instead.
     */
    private DnsType dnsType = DnsType.ASYNC;//可切换成同步请求

    private GslbDnsResolver() {
    }

    public static GslbDnsResolver getInstance() {
        if (instance == null) {
            synchronized (GslbDnsResolver.class) {
                if (instance == null) {
                    instance = new GslbDnsResolver();
                }
            }
        }
        return instance;
    }


    public List<String> resolveHost(String hostname) {
        if (dnsService != null) {
            try {
                List<String> ips = null;
                // The timing wraps only the service call, so the logged cost covers the lookup in
                // either mode.
                long startTime = System.currentTimeMillis();
                DnsResult res;
                switch (dnsType) {
                    case SYNC:
                        res = dnsService.getIpsByHost(hostname);
                        break;
                    case ASYNC:
                    default:
                        res = dnsService.getIpsByHostAsync(hostname, true);
                        break;
                }
                long endTime = System.currentTimeMillis();
                AppUpdateLog.logger.i("GslbDns", "gslbdns cost " + String.valueOf(endTime - startTime));

                // Only a non-null result with at least one IP counts as success; the returned list
                // copies res.ips in the same order.
                if (res != null && (res.ips != null) && (res.ips.length > 0)) {
                    ips = new ArrayList<String>();
                    Collections.addAll(ips, res.ips);

                    AppUpdateLog.logger.i("GslbDns", "hostname:" + hostname + " mDataSource:" + res.dataSource + " mErrorCode:" + res.errorCode + " res.IPList:"
                            + Arrays.asList(res.ips));
                    return ips;
                } else {
                    // The error code is logged when a result exists, and the literal text "null"
                    // is logged when the service returned nothing.
                    AppUpdateLog.logger.w("GslbDns", "getIpsByHost error." + "hostname:" + hostname
                            + " mErrorCode:" + ((res != null) ? res.errorCode : "null"));
                    return null;
                }
            } catch (Exception e) {
                AppUpdateLog.logger.e("GslbDns", e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    public void init(Context context) {
        try {
            // If getService throws, the exception is only logged and dnsService stays null, so
            // every later resolveHost call returns null.
            dnsService = HttpDnsService.getService(context, "YOUR_GSLB_ACCOUNT_ID", null, "");
            // Both hosts are registered right after the service is obtained; if either call
            // throws, dnsService is already set and lookups still go through it.
            dnsService.addHost("release-check.example", false);
            dnsService.addHost("mandatory-release.example", false);
        } catch (Exception e) {
            Log.w("GslbDns", String.valueOf(e.getMessage()), e);
        }
    }
}
