// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

/** Spellings of [tv.athena.util.toast.ToastUtil] in this package. */
object ToastUtil {
    @JvmStatic fun show(text: CharSequence?) = tv.athena.util.toast.ToastUtil.show(text)
    @JvmStatic fun show(text: CharSequence?, duration: Int) = tv.athena.util.toast.ToastUtil.show(text, duration)
    @JvmStatic fun show(resId: Int) = tv.athena.util.toast.ToastUtil.show(resId)
    @JvmStatic fun showToast(resId: Int, duration: Int) = tv.athena.util.toast.ToastUtil.show(resId, duration)
    @JvmStatic fun showToast(text: CharSequence?) = tv.athena.util.toast.ToastUtil.show(text)
    @JvmStatic fun showShort(resId: Int) = tv.athena.util.toast.ToastUtil.show(resId)
    @JvmStatic fun showText(text: CharSequence?) = tv.athena.util.toast.ToastUtil.show(text)
}

object ToastUtils {
    @JvmStatic fun show(text: CharSequence?) = tv.athena.util.toast.ToastUtil.show(text)
    @JvmStatic fun show(resId: Int) = tv.athena.util.toast.ToastUtil.show(resId)
    @JvmStatic fun showToast(text: CharSequence?) = tv.athena.util.toast.ToastUtil.show(text)
    @JvmStatic fun showToast(resId: Int) = tv.athena.util.toast.ToastUtil.show(resId)

    object ToastUtil {
        @JvmStatic fun show(text: CharSequence?) = tv.athena.util.toast.ToastUtil.show(text)
        @JvmStatic fun show(resId: Int) = tv.athena.util.toast.ToastUtil.show(resId)
        @JvmStatic fun showToast(text: CharSequence?) = tv.athena.util.toast.ToastUtil.show(text)
        @JvmStatic fun showToast(resId: Int) = tv.athena.util.toast.ToastUtil.show(resId)
    }
}
