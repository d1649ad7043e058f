/*
 * Resolves hostnames for OkHttp, sending hosts that HostPreLookup marks as pre-configured through
 * its GSLB resolver and all others through the system resolver. lookup serializes callers on the
 * instance lock and answers from ipCache when a non-empty list is stored. Otherwise it calls
 * resolveHost at most once per three seconds per host, and resolveHost stores whatever queryGslb
 * returns and stamps the time. queryGslb converts the GSLB IP strings to InetAddress values,
 * reports the cost to Hiido, and falls back to Dns.SYSTEM when nothing parses.
 */
package com.dorvarex.callme.framework.dns

import android.os.SystemClock
import com.dorvarex.callme.framework.log.LogHelper
import com.yy.hiidostatis.api.StatisContent
import okhttp3.Dns
import tv.athena.core.axis.ServiceAxis
import tv.athena.hiido.api.IHiidoService
import tv.athena.http.api.IDns
import tv.athena.util.FP
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class GslbDns : Dns, IDns {

    data class DnsResult(val listAddress: List<InetAddress>, private val type: Int)

    companion object {
        private var _instance: GslbDns? = null
        fun getInstance() = ensureInstance()
        @Synchronized
        private fun ensureInstance(): GslbDns {
            if (_instance == null) {
                _instance = GslbDns()
            }
            return _instance!!
        }
    }

    /**
     * Read lazily from the Hiido service in buildStatisContent and kept once it is non-empty.
     */
    private var hdid: String? = null
    private var appKey: String? = null

    /**
     * Both maps are guarded by the lock taken in lookup, and cached entries have no expiry.
     */
    private val ipCache = HashMap<String, List<InetAddress>>()
    private val addressLastLookupTimeMap = HashMap<String, Long>()

    override fun lookup(hostname: String?): List<InetAddress> {
        synchronized(this) {
            // A null hostname throws here through !!. IP literals skip GSLB and go to the system
            // resolver.
            if (isNotIpAddress(hostname!!)) {
                if (HostPreLookup.isPreLookupHost(hostname)) {
                    val ips = ipCache[hostname]
                    // An empty cached list counts as a miss, so the host can be resolved again.
                    if (ips != null && ips.isNotEmpty()) {
                        return ips
                    }

                    // Hosts resolved less than 3000 ms ago fall through to the system resolver
                    // instead of querying GSLB again; a host never seen before has time 0 and
                    // always passes.
                    val lookupTime = addressLastLookupTimeMap[hostname] ?: 0L
                    // 如果距离上次解析大于3000ms, 才重新解析
                    if (SystemClock.uptimeMillis() - lookupTime > TimeUnit.SECONDS.toMillis(3)) {
                        val hostResult = resolveHost(hostname)
                        if (hostResult.isNotEmpty())
                            return hostResult
                    } else {
                        LogHelper.logError(
                            "BaseDns",
                            "$hostname within lookup period"
                        )
                    }
                } else {
                    LogHelper.logError(
                        "BaseDns",
                        "$hostname No in pre-configure hosts"
                    )
                }
            } else {
                LogHelper.logError(
                    "BaseDns",
                    "$hostname No need use GSLB dns due to notip"
                )
            }

            // Reached for IP literals, hosts that are not pre-configured, throttled hosts and
            // empty results.
            return Dns.SYSTEM.lookup(hostname)
        }

    }

    private fun resolveHost(hostname: String): List<InetAddress> {
        val dnsResult = queryGslb(hostname)

        // The system-resolver fallback result is cached too, so later lookups for the host return
        // it without trying GSLB again.
        ipCache[hostname] = dnsResult.listAddress
        addressLastLookupTimeMap[hostname] = SystemClock.uptimeMillis()

        return dnsResult.listAddress
    }

    private fun queryGslb(hostname: String): DnsResult {
        val start = System.currentTimeMillis()
        val ips = ArrayList<InetAddress>()
        // resolve
        val gslbResult = HostPreLookup.resolveHost(hostname)
        if (gslbResult != null) {
            if (!FP.empty(gslbResult.mIps)) {
                gslbResult.mIps.forEach {
                    try {
                        // Entries that fail to parse are silently dropped; the rest keep the
                        // hostname as their host name.
                        ips.add(InetAddress.getByAddress(hostname, parseIpv4Bytes(it)))
                    } catch (e: Throwable) {
                    }
                }

                val cost = System.currentTimeMillis() - start
                LogHelper.logError(
                    "BaseDns",
                    "[HTTP] lookup host addresses:$ips type:${gslbResult.mType} cost:${cost}ms"
                )
                // The report is sent even when no IP parsed.
                reportLookup("gslb://$hostname", "type:${gslbResult.mType},$ips", cost)
                if (ips.isEmpty()) {
                    LogHelper.logWithoutThrowable(
                        "BaseDns",
                        "lookup host Success! But parseIpv4Address Error! Host: ${gslbResult.mType} ErrorCode:${gslbResult.mErrorCode} IPS:${listOf(*gslbResult.mIps)}"
                    )
                } else {
                    return DnsResult(ips, gslbResult.mType)
                }
            } else {
                LogHelper.logWithoutThrowable(
                    "BaseDns",
                    "lookup host:$hostname getIpsByHost is null !"
                )
            }
        } else {
            LogHelper.logWithoutThrowable(
                "BaseDns",
                "lookup host:$hostname getIpsByHost is null !"
            )
        }

        // Type 0 is used for the system-resolver fallback.
        return DnsResult(Dns.SYSTEM.lookup(hostname), 0)
    }

    private fun isNotIpAddress(hostname: String): Boolean {
        if (hostname.length in 7..15 && hostname != "") {
            for (c in hostname?.toCharArray()!!) {
                if (c == '.' || c.isDigit()) continue
                else return true
            }
        } else {
            return true
        }
        return false
    }

    private fun parseIpv4Bytes(ip: String): ByteArray {
        val bytes = ByteArray(4)
        val parts = ip.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in bytes.indices) {
            bytes[i] = parts[i].toInt().toByte()
        }
        return bytes
    }

    /**
     * Exceptions while reporting are caught and printed, so they do not propagate into the lookup.
     */
    private fun reportLookup(url: String, exception: String, cost: Long) {
        try {
            val service = ServiceAxis.getService(IHiidoService::class.java)
            service?.reportStatisticContent(
                "luluboxtransqcstats",
                buildStatisContent(url, exception, cost)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildStatisContent(url: String, exception: String, cost: Long): StatisContent {
        val statisContent = StatisContent()
        if (FP.empty(hdid)) {
            hdid =
                ServiceAxis.getService(IHiidoService::class.java)?.getHdid()
        }
        if (FP.empty(appKey)) {
            appKey =
                ServiceAxis.getService(IHiidoService::class.java)?.getHiidoSdk()?.getAppKey()
        }

        statisContent.put("appkey", appKey ?: "")
        statisContent.put("hdid", hdid ?: "")

        // Fields that belong to full HTTP requests are sent empty; only dnscost, url and exception
        // carry lookup data.
        statisContent.put("protocol", "")
        statisContent.put("dnscost", cost.toString())
        statisContent.put("sslcost", "")
        statisContent.put("conncost", "")
        statisContent.put("requestCost", "")
        statisContent.put("responseCost", "")
        statisContent.put("totalcost", "")
        statisContent.put("sendbytes", "")
        statisContent.put("rcvbytes", "")

        statisContent.put("url", url)
        statisContent.put("has_quic_altsvc", "0")
        statisContent.put("rescode", "")
        statisContent.put("res_content_len", "")
        statisContent.put("req_content_len", "")
        statisContent.put("path", "okhttp")
        statisContent.put("exception", exception)

        return statisContent
    }
}
