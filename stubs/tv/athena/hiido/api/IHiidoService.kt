// Stand-in for the maker's Hiido statistics SDK service (not served by any registry).
package tv.athena.hiido.api

import android.content.Context
import java.util.UUID
import tv.athena.core.axis.AxisProvider
import tv.athena.klog.api.KLog
import tv.athena.util.AppInfo

/** Statistics service found through ServiceAxis. */
interface IHiidoService {
    /** [options] is the Hiido SDK's Options object. */
    fun init(context: Context, params: HiidoInitParams, options: Any?)
    fun getHdid(): String
    fun getHiidoSdk(): HiidoSdk
    fun reportReturnCode(scode: Int, uri: String, timeConsumption: Long, code: String)
    /** [content] is a Hiido StatisContent. */
    fun reportStatisticContent(act: String, content: Any?)
}

/** What the app reads back from the initialised SDK. */
class HiidoSdk(private val appKey: String?) {
    fun getAppKey(): String? = appKey
}

/** Start parameters; the listeners are the Hiido SDK's listener objects. */
class HiidoInitParams {
    var version: String? = null; private set
    var appKey: String? = null; private set
    var appId: String? = null; private set
    var channel: String? = null; private set
    var testServer: String? = null; private set
    var onStatisListener: Any? = null; private set
    var actAdditionListener: Any? = null; private set

    fun setVersion(value: String?) { version = value }
    fun setAppKey(value: String?) { appKey = value }
    fun setAppId(value: String?) { appId = value }
    fun setChannel(value: String?) { channel = value }
    fun setTestServer(value: String?) { testServer = value }
    fun setOnStatisListener(value: Any?) { onStatisListener = value }
    fun setActAdditionListener(value: Any?) { actAdditionListener = value }
}

/**
 * No statistics server here: reports are logged. The device id (hdid) is a random id made once
 * and kept in the app's settings.
 */
class HiidoService : IHiidoService {
    @Volatile private var params: HiidoInitParams? = null

    override fun init(context: Context, params: HiidoInitParams, options: Any?) {
        this.params = params
    }

    override fun getHdid(): String {
        val sp = AppInfo.appContext?.getSharedPreferences("athena_hiido", Context.MODE_PRIVATE) ?: return ""
        sp.getString("hdid", null)?.let { return it }
        val id = UUID.randomUUID().toString().replace("-", "")
        sp.edit().putString("hdid", id).apply()
        return id
    }

    override fun getHiidoSdk() = HiidoSdk(params?.appKey)

    override fun reportReturnCode(scode: Int, uri: String, timeConsumption: Long, code: String) {
        KLog.debug("Hiido", "returnCode scode=%d uri=%s cost=%d code=%s", scode, uri, timeConsumption, code)
    }

    override fun reportStatisticContent(act: String, content: Any?) {
        KLog.debug("Hiido", "statistic act=%s content=%s", act, content)
    }
}

class `IHiidoService$$AxisBinder` : AxisProvider<IHiidoService> {
    override fun buildAxisPoint(clazz: Class<IHiidoService>): IHiidoService = HiidoService()
}
