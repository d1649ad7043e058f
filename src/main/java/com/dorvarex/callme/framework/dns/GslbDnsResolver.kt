/*
 * Resolves hostnames for the HTTP stack through a GSLB HttpDnsService and falls back to the system
 * resolver. The object's init block builds the service once from the app context and appId, and
 * registers a listener that only logs messages. lookup skips GSLB for hosts that look like
 * dotted-digit literals. Otherwise it asks the service, converts each returned address string into
 * four raw bytes, and returns the list if at least one conversion succeeded. Every other path ends
 * in Dns.SYSTEM.lookup, so a failure inside GSLB never ends the lookup by itself.
 */
package com.dorvarex.callme.framework.dns

import com.yy.gslbsdk.GslbEvent
import com.yy.gslbsdk.HttpDnsService
import tv.athena.http.api.IDns
import tv.athena.util.FP
import tv.athena.util.AppInfo
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

object GslbDnsResolver : IDns {

    /** The object itself, for callers that reach it as `GslbDnsResolver.instance`. */
    @JvmStatic
    val instance: GslbDnsResolver
        get() = this
    private val className = javaClass.name
    private val hostList = arrayOf(
        "web-staging.portal-a.example",
        "web.portal-a.example",
        "east-index-staging.portal-a.example",
        "east-index.portal-a.example",
        "west-index-staging.portal-a.example",
        "west-index.portal-a.example",
        "east-ledger-staging.portal-a.example",
        "east-ledger.portal-a.example",
        "west-ledger-staging.portal-a.example",
        "west-ledger.portal-a.example",
        "svc-staging.portal-b.example",
        "svc.portal-b.example"
    )
    private var appId = "YOUR_GSLB_APP_ID"

    private var httpDnsService: HttpDnsService? = null

    init {
        tv.athena.klog.api.KLog.info(className, "INIT")
        // If creation yields null, the field stays null, and every later lookup logs "getIpsByHost
        // is null" and uses the system resolver.
        httpDnsService = HttpDnsService.a(
            AppInfo.getAppContext(),
            appId,
            null,
            null,
            null
        )?.apply {
            a(true)
            a(GslbMessageListener)
        }

    }

    private object GslbMessageListener : GslbEvent.GslbEventListener {
        override fun onMessage(msg: String?) {
            tv.athena.klog.api.KLog.info(className, "GslbEventListener onMessage$msg")
        }
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String?): List<InetAddress> {
        tv.athena.klog.api.KLog.info(className, "lookup getByName.hostname:$hostname")
        // A null hostname throws NullPointerException here, before either resolver is tried; the
        // non-null assertion also lets the rest of the method treat hostname as non-null.
        hostname!!
        if (isNotIpAddress(hostname)) {
            val res = httpDnsService?.a(hostname)
            res?.let {

                // When FP.empty(c) holds, only error code a is logged and the lookup falls through to
                // the system resolver.
                if (FP.empty(it.c)) {

                    tv.athena.klog.api.KLog.info(className, "getIpsByHost error.hostname:$hostname mErrorCode:${it.a}")
                } else {
                    val inetAddressList = arrayListOf<InetAddress>()
                    tv.athena.klog.api.KLog.info(className, "it.mIps.size: ${it.c.size}")
                    // Each address string is converted independently, and runCatching drops only
                    // the entry that throws (for example "1.2.3" or "a.b.c.d"), so one malformed
                    // entry does not discard the others.
                    for (ip in it.c) {
                        kotlin.runCatching {
                            // getByAddress builds the InetAddress from raw bytes without another
                            // network lookup and attaches the requested hostname to it.
                            val inetAddress = InetAddress.getByAddress(
                                hostname,
                                ipToBytes(ip)
                            )

                            tv.athena.klog.api.KLog.info(className, "lookup mIps:$ip")
                            inetAddressList.add(inetAddress)
                        }

                    }
                    // The list is empty only when the service returned addresses but none of them
                    // converted; lookup logs a warning and falls through to the system resolver.
                    if (inetAddressList.isEmpty()) {
                        tv.athena.klog.api.KLog.warn(
                            className,
                            "lookup host Success! But parseIpv4Address Error! Host: %s ErrorCode:%s  IPS: %s",
                            it.b,
                            it.a,
                            it.c.asList()
                        )
                    } else {
                        tv.athena.klog.api.KLog.info(
                            className,
                            "lookup host Success! hostname:$hostname mDataSource:${it.b} mErrorCode:${it.a} res.IPList:${it.c.asList()}"
                        )
                        // This is the only return that uses GSLB results.
                        return inetAddressList
                    }
                }
            }
            ?: run {
                // Runs when res is null, meaning the service is missing or returned nothing;
                // control then continues to the system lookup.
                tv.athena.klog.api.KLog.info(className, "getIpsByHost is null !")
            }
        } else {
            tv.athena.klog.api.KLog.info(className, "No need use GSLB dns !")
        }
        return Dns.SYSTEM.lookup(hostname)
    }

    private fun ipToBytes(ipAddr: String): ByteArray {
        val ret = ByteArray(4)
        val ipArr = ipAddr.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (n in ret.indices) {
            val intNum = ipArr[n].toInt()
            ret[n] = intNum.toByte()
        }
        return ret
    }

    // Returns false only for hosts of 7..15 chars made of digits and dots; those skip GSLB.
    private fun isNotIpAddress(host: String): Boolean {
        if (host.length >= 7 && host.length <= 15 && "" != host) {
            for (i in 0 until host.length) {
                if (host[i] != '.' && !Character.isDigit(host[i])) {
                    return true
                }
            }
            return false
        }
        return true
    }


}
