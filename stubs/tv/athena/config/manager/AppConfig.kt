// Stand-in for the maker's remote-config SDK (not served by any registry).
package tv.athena.config.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.util.AppInfo

/**
 * Remote config: `fetchConfig` GETs `<url>?appId=<appId>`, whose reply is a JSON object of
 * key -> value (or such an object under "data"); keys whose value changed since the last fetch
 * are told to their callbacks on the main thread. The last values are kept in
 * SharedPreferences, and a callback registered later gets the kept value at once.
 */
object AppConfig {
    private val callbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<ConfigKeyChangedCallBack>>()
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "athena-config").apply { isDaemon = true } }
    private val main by lazy { Handler(Looper.getMainLooper()) }
    private val client by lazy { OkHttpClient() }
    @Volatile private var appId: String? = null
    @Volatile private var url: String? = null

    @JvmStatic fun init(appId: Any?, url: String) {
        this.appId = appId?.toString()
        this.url = url
        fetchConfig()
    }

    @JvmStatic fun registerKeyChangedCallback(key: String, callback: ConfigKeyChangedCallBack) {
        callbacks.getOrPut(key) { CopyOnWriteArrayList() }.add(callback)
        prefs()?.getString(key, null)?.let { value -> main.post { callback.keyChanged(value) } }
    }

    @JvmStatic fun addKeyChangedCallback(key: String, callback: ConfigKeyChangedCallBack) = registerKeyChangedCallback(key, callback)

    @JvmStatic fun fetchConfig() {
        val base = url ?: return
        executor.execute {
            try {
                val httpUrl = HttpUrl.parse(base)?.newBuilder()?.apply { appId?.let { addQueryParameter("appId", it) } }?.build() ?: return@execute
                val text = client.newCall(Request.Builder().url(httpUrl).build()).execute().use { it.body()?.string() } ?: return@execute
                val root = JSONObject(text)
                val data = root.optJSONObject("data") ?: root
                val sp = prefs()
                val edit = sp?.edit()
                for (key in data.keys()) {
                    val value = data.get(key).toString()
                    if (sp?.getString(key, null) == value) continue
                    edit?.putString(key, value)
                    callbacks[key]?.forEach { cb -> main.post { cb.keyChanged(value) } }
                }
                edit?.apply()
            } catch (e: Exception) {
                android.util.Log.w("AppConfig", "fetchConfig failed: $e")
            }
        }
    }

    /** Connectivity changed: fetches again when the network is back. */
    @JvmStatic fun onNetworkChange() {
        val ctx = AppInfo.appContext ?: return
        if (tv.athena.util.NetworkUtils.isNetworkAvailable(ctx)) fetchConfig()
    }

    private fun prefs() = AppInfo.appContext?.getSharedPreferences("athena_app_config", Context.MODE_PRIVATE)
}
