/*
 * Builds a single Cronet engine on a background thread and hands it out through getEngine, with
 * HTTP/2, QUIC, Brotli, a disk HTTP cache and a custom host resolver enabled. init only schedules
 * the build, so getEngine returns null until initEngine finishes, and stays null if the build
 * throws. initEngine takes its experimental options JSON from loadConfigOptions and its QUIC hint
 * hosts from a shared preference through getPreconnectHosts. CronetHostResolver sends Cronet's DNS
 * lookups to GslbDns and cuts each result down to one address with limitAddresses.
 */
package com.dorvarex.callme.framework.cronet2

import android.content.Context
import com.dorvarex.callme.framework.dns.GslbDns
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.InetAddress
import java.util.Collections
import org.chromium.custom.net.ExperimentalCronetEngine
import org.chromium.custom.net.HostResolveCompletionCallback
import org.chromium.custom.net.ICronetHostResolverDelegate
import org.json.JSONObject
import tv.athena.klog.api.KLog

object CronetManager {

    /** The object itself, for callers that reach it as `CronetManager.instance`. */
    @JvmStatic
    val instance: CronetManager
        get() = this

    /**
     * Written on the single-scheduler thread and read by getEngine from any thread, with no
     * synchronization shown; null means not built yet or the build failed.
     */
    private var engine: ExperimentalCronetEngine? = null
    private val defaultConfigJson = "{\"QUIC\":{\"quic_default_to_bbr\":true}}"

    fun init(context: Context) {
        // Returns at once; the engine build and the finish log run later on RxJava's single shared
        // background thread.
        Schedulers.single().scheduleDirect { initEngine(context); KLog.e("CronetQuic", "initCronet Finish!") }
    }

    private fun initEngine(context: Context) {
        try {
            val option = loadConfigOptions()
            KLog.info("CronetQuic", "ConfigValue: Option: $option")
            // The directory is created before setStoragePath, because the disk HTTP cache below
            // stores its data there.
            val cacheDir = File(context.cacheDir, "cronet-cache-1")
            cacheDir.mkdirs()
            // Cast back to ExperimentalCronetEngine.Builder so the QUIC hints and the remaining
            // setup run on that type.
            val builder = ExperimentalCronetEngine.Builder(context)
                    .enableNetworkQualityEstimator(true)
                    .setExperimentalOptions(option).setHostResolver(
                            CronetHostResolver()
                    ).enableBrotli(
                            true
                    ) as ExperimentalCronetEngine.Builder
            val preconnectHosts = getPreconnectHosts()
            for (host in preconnectHosts) {
                builder.addQuicHint(host, 443, 443)
            }
            // The cache limit is 50 * 1000 * 1000 = 50,000,000 bytes, in decimal units.
            builder.setStoragePath(
                    cacheDir.absolutePath
            ).enableHttpCache(
                            ExperimentalCronetEngine.Builder.HTTP_CACHE_DISK, 50L * 1000 * 1000
                    )
            engine = builder
                    .enableHttp2(true)
                    .enableQuic(true).build()
        } catch (e: Throwable) {
            // Catching Throwable covers Errors as well as exceptions, so a failed build only logs
            // and leaves engine null.
            KLog.error("CronetQuic", "InitCronetEngine Failed!", e)
            engine = null
        }
    }

    private fun loadConfigOptions(): String {
        val option = "{\"tcp_option\":{\"tcp_connect_timeout_ms\":10000,\"tcp_mult_connect_support\":true},\"server_property_ext\":[{\"server_property_ext_host\":\"gateway.example\",\"quic_request_stream_timeout_enable\":true,\"quic_request_stream_timeout_sec\":10}],\"QUIC\":{\"connection_options\":\"PACE,IW10\",\"max_server_configs_stored_in_properties\":200,\"quic_handshake_retransmit_aggressive\":true,\"quic_mult_connect_support\":true}}"
        // The parse result is discarded: the same option string is returned whether or not it
        // parses.
        try {
            JSONObject(option)
        } catch (e: Exception) {
            KLog.d("CronetQuic", "Config is not json  Error: $e,Use default config")
        }
        return option
    }

    class CronetHostResolver : ICronetHostResolverDelegate() {

        /**
         * Synchronous path: the calling thread blocks for the whole GslbDns lookup.
         */
        override fun lookupCache(host: String?): MutableList<InetAddress> {
            KLog.debug("CronetQuic", "Cronet lockupCache!")
            val lookup = GslbDns.getInstance().lookup(host)
            return limitAddresses(lookup)
        }

        override fun lookupAsync(
            host: String?,
            timeoutMs: Long,
            maxWaitMs: Long,
            callback: HostResolveCompletionCallback?
        ): MutableList<InetAddress> {
            // The callback receives a lookup run on the io scheduler, while the return value below
            // comes from a second, separate synchronous lookup.
            Schedulers.io().scheduleDirect {
                try {
                    val lookup = GslbDns.getInstance().lookup(host)
                    callback?.onSucces(limitAddresses(lookup))
                } catch (e: Throwable) {
                    callback?.onError(-803)
                    KLog.error("CronetQuic", "Cronet lookupAsync Error!", e)
                }

            }
            KLog.debug("CronetQuic", "Cronet lookupAsync!")
            return limitAddresses(GslbDns.getInstance().lookup(host))
        }
    }

    // Only the first resolved address is handed to Cronet
    private fun limitAddresses(list: List<InetAddress>): MutableList<InetAddress> {
        // For example, [a, b, c] becomes [a]; lists with zero or one element are returned
        // unchanged.
        if (list.size > 1) {
            return mutableListOf(list[0])
        }

        // The list is returned as is when it is already mutable; otherwise a mutable copy is made.
        return list as? MutableList<InetAddress> ?: list.toMutableList()
    }

    private fun getPreconnectHosts(): List<String> {
        val prefString = MultiProcessSharedPref.getInstance().getString("quic_pre_connect_host", "")

        if (prefString.isNullOrEmpty()) {
            return Collections.emptyList()
        } else {
            val preconnectHosts = prefString.split(";")
            if (preconnectHosts.isNotEmpty()) {
                KLog.info("HttpProtoclMgr", "Get Preconnect Hosts $prefString")
                val hosts = mutableListOf<String>()
                preconnectHosts.forEach {
                    if (it.trim().isNotEmpty()) {
                        hosts.add("https://$it")
                    }
                }
                return hosts
            }
        }
        return Collections.emptyList()
    }

    /**
     * Null before the background build in init completes, and also after a failed build.
     */
    fun getEngine(): ExperimentalCronetEngine? {
        return engine
    }
}
