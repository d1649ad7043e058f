// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util.toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import tv.athena.util.AppInfo

/** Shows a Toast with the application context, on the main thread. */
object ToastUtil {
    @JvmStatic @JvmOverloads fun show(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        val ctx = AppInfo.appContext ?: return
        if (text == null) return
        val run = Runnable { Toast.makeText(ctx, text, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) run.run() else Handler(Looper.getMainLooper()).post(run)
    }

    @JvmStatic @JvmOverloads fun show(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        val ctx = AppInfo.appContext ?: return
        show(ctx.getText(resId), duration)
    }

    @JvmStatic @JvmOverloads fun showToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = show(text, duration)
    @JvmStatic @JvmOverloads fun showToast(resId: Int, duration: Int = Toast.LENGTH_SHORT) = show(resId, duration)
    @JvmStatic fun showToastRes(resId: Int) = show(resId)
    @JvmStatic fun showShort(text: CharSequence?) = show(text)
    @JvmStatic fun showShort(resId: Int) = show(resId)
    @JvmStatic fun showText(text: CharSequence?) = show(text)
}

/** Another spelling of [ToastUtil]. */
object ToastUtils {
    @JvmStatic fun show(text: CharSequence?) = ToastUtil.show(text)
    @JvmStatic fun show(resId: Int) = ToastUtil.show(resId)
    @JvmStatic fun showToast(text: CharSequence?) = ToastUtil.show(text)
    @JvmStatic fun showToast(resId: Int) = ToastUtil.show(resId)
    @JvmStatic fun showText(text: CharSequence?) = ToastUtil.show(text)
}
