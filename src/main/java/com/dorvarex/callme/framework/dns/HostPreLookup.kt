/*
 * Builds a second GSLB HttpDnsService together with a set of configured hosts, then answers
 * membership checks and per-host resolution through that service. init takes the hosts from a
 * comma-separated MultiProcessSharedPref entry or a built-in default, keeps them as a set and also
 * hands the list to the service. resolveHost calls init lazily on first use when no service exists
 * yet, so BasicConfig must be able to supply an app context by then.
 */
package com.dorvarex.callme.framework.dns

import android.content.Context
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.yy.gslbsdk.HttpDnsService
import com.yy.gslbsdk.b_2
import tv.athena.util.FP

object HostPreLookup {

    /** The object itself, for callers that reach it as `HostPreLookup.instance`. */
    @JvmStatic
    val instance: HostPreLookup
        get() = this
    private var preLookupHosts: HashSet<String>? = null
    private var enabled = true
    private var dnsService: HttpDnsService? = null
    fun init(context: Context) {
        // The country of the configuration's primary locale is passed to the service.
        val currentLocale = context.resources.configuration.locale
        dnsService = HttpDnsService.a(
            context,
            "YOUR_GSLB_APP_ID",
            null,
            null,
            currentLocale.country
        )
        // The HashSet gives isPreLookupHost constant-time checks and collapses any duplicate
        // entries from the preference.
        preLookupHosts = HashSet(loadHostsFromConfig())
        dnsService!!.a(loadHostsFromConfig())
        dnsService!!.a(true)
    }

    fun isPreLookupHost(host: String): Boolean {
        // Before init runs, the set is null, so every host reports false.
        return preLookupHosts?.contains(host) ?: false
    }

    private fun loadHostsFromConfig(): ArrayList<String> {
        val hostsString: String? =
            MultiProcessSharedPref.getInstance().getString("gslb_prelookup_hosts", "")
        // A missing, empty or whitespace-only preference falls back to the defaults.
        if (hostsString.isNullOrBlank()) return defaultHosts()

        // Entries are kept verbatim: "a.example, b.example" yields " b.example" with a leading
        // space, and "a,,b" yields an empty entry.
        val hosts = hostsString.split(",")
        if (hosts.isEmpty()) return defaultHosts()

        return ArrayList<String>(hosts.size).apply {
            addAll(hosts)
        }
    }

    private fun defaultHosts() = ArrayList<String>().apply {
        add("cdn-main.media-a.example")
        add("cdn.main.media-a.example")
        add("bucket-south.storage-a.example")
        add("bucket-cn-0000000000.storage-b.example")
        add("static-main.media-a.example")
    }

    /**
     * Returns null while disabled. It initialises lazily from the app context, tries b(host, true)
     * first, and then uses a(host) if that gives null or FP.empty(c) holds.
     */
    fun resolveHost(host: String): b_2? {
        if (enabled.not()) return null
        if (null == dnsService) {
            init(BasicConfig.requireAppContext())
        }
        var res: b_2? = dnsService?.b(host, true)
        if (res == null || FP.empty(res.c)) {
            res = dnsService!!.a(host)
        }
        return res
    }
}
