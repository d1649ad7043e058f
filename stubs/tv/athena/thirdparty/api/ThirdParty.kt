// Stand-in for the maker's third-party sign-in SDK (Google, Facebook; not served by any registry).
package tv.athena.thirdparty.api

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import tv.athena.core.axis.AxisProvider

/** The sign-in providers; [key] is the name the servers use. */
enum class ThirdPartyProduct(val key: String) {
    NONE("none"),
    GOOGLE("google"),
    FACEBOOK("facebook")
}

/** What a provider returned about the signed-in user. */
data class ThirdPartyUserInfo(
    val token: String,
    val openId: String,
    val nickname: String,
    val gender: Int,
    val avatar: Uri,
    val thirdInfo: String
) {
    var accessToken: String = ""
    var code: String = ""
}

/** Why a sign-in failed; [FailType.type] is its numeric kind. */
class ThirdPartyFailResult(val type: FailType, val code: Int, val description: String) {
    enum class FailType(val type: Int) {
        SUCCESS(0),
        THIRDPARTY_SDK(1),
        THIRDPARTY_ARCH(2)
    }

    override fun toString() = "ThirdPartyFailResult(type=$type, code=$code, description=$description)"
}

interface IThirdPartyListener {
    fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo)
    fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable)
    fun onCancel(product: ThirdPartyProduct)
}

/**
 * Sign-in with a provider. No provider SDK runs here: a login is answered with the user info
 * handed to [answer] for that product (a test's or the running app's own input); without one it
 * fails as a provider-SDK error. Answers go to the listener on the main thread.
 */
object ThirdPartyApi {
    @Volatile private var listener: IThirdPartyListener? = null
    private val answers = java.util.concurrent.ConcurrentHashMap<ThirdPartyProduct, ThirdPartyUserInfo>()
    private val main by lazy { Handler(Looper.getMainLooper()) }

    /** Sets the user info that sign-ins with [product] answer until [logout]: the account stays signed in with the provider. */
    @JvmStatic fun answer(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
        answers[product] = userInfo
    }

    @JvmStatic fun setListener(l: IThirdPartyListener) {
        listener = l
    }

    @JvmStatic fun removeListener() {
        listener = null
    }

    @JvmStatic fun login(activity: Activity, product: ThirdPartyProduct) {
        main.post {
            val l = listener ?: return@post
            val info = answers[product]
            if (info != null) {
                l.onTPLSuccess(product, info)
            } else {
                val msg = "no ${product.key} sign-in on this device"
                l.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, -1, msg), IllegalStateException(msg))
            }
        }
    }

    @JvmStatic fun logout(product: ThirdPartyProduct) {
        answers.remove(product)
    }

    @JvmStatic fun unbind(activity: Activity, appId: String, deviceId: String, otpTicket: String, region: String, product: ThirdPartyProduct) {
        answers.remove(product)
    }
}

/** The sign-in SDK's service; its config has nothing to set here. */
interface IThirdPartyService {
    fun config(): IThirdPartyConfig?
}

interface IThirdPartyConfig {
    fun apply()
}

class ThirdPartyService : IThirdPartyService {
    override fun config(): IThirdPartyConfig = object : IThirdPartyConfig {
        override fun apply() {}
    }
}

class `IThirdPartyService$$AxisBinder` : AxisProvider<IThirdPartyService> {
    override fun buildAxisPoint(clazz: Class<IThirdPartyService>): IThirdPartyService = ThirdPartyService()
}
