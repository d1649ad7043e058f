// Stand-in for the maker's share SDK (not served by any registry).
package tv.athena.share.api

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import tv.athena.share.api.model.ImageMedia
import tv.athena.share.api.model.ShareLinkMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.e

/** Apps one can share to, with their package names. */
enum class ShareProduct(val packageName: String) {
    WHATSAPP("com.whatsapp")
}

/** Why a share failed. */
class ShareFailResult(val code: Int, val message: String)

interface IShareListener {
    fun onShareSuccess(product: ShareProduct)
    fun onShareFail(product: ShareProduct, fail: ShareFailResult)
}

/**
 * Shares through the product's app with an ACTION_SEND intent; success means the app was
 * opened, failure that it is not installed.
 */
object ShareApi {
    const val CODE_NOT_INSTALLED = 1

    @JvmStatic
    fun share(activity: Activity, product: ShareProduct, content: ShareMediaContent, listener: IShareListener?) {
        val intent = Intent(Intent.ACTION_SEND).setPackage(product.packageName)
        when (val media = content.media) {
            is e -> intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, media.text)
            is ShareLinkMedia -> intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, media.uri.toString())
            is ImageMedia -> intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, media.uri)
        }
        if (content.title.isNotEmpty()) intent.putExtra(Intent.EXTRA_SUBJECT, content.title)
        if (content.text.isNotEmpty() && !intent.hasExtra(Intent.EXTRA_TEXT)) intent.putExtra(Intent.EXTRA_TEXT, content.text)
        try {
            activity.startActivity(intent)
            listener?.onShareSuccess(product)
        } catch (ex: ActivityNotFoundException) {
            listener?.onShareFail(product, ShareFailResult(CODE_NOT_INSTALLED, "${product.packageName} is not installed"))
        }
    }
}

/** Another spelling of [ShareApi.share]. */
fun shareTo(activity: Activity, product: ShareProduct, content: ShareMediaContent, listener: IShareListener?) =
    ShareApi.share(activity, product, content, listener)
