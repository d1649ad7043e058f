/*
 * Adds, removes and configures the public screen fragment inside a host FragmentManager. Both show
 * methods replace the container's content under the single tag "PublicScreenFragment". Because of
 * that shared tag, the hide and view holder calls here, and the observer lookup in
 * PublicScreenServiceImpl, act on whichever variant was shown last. The calls that take an
 * activity return early with an error log when it is finishing or already destroyed.
 */
package tv.athena.live.publicscreen.service

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.selnovel.live.publicscreen.viewholder.BaseViewHolder
import tv.athena.klog.api.KLog
import tv.athena.live.publicscreen.PublicScreenUIServiceDelegate
import tv.athena.live.publicscreen.ui.widget.MultiLivePublicScreen
import tv.athena.live.publicscreen.ui.widget.PublicScreenFragment

object PublicScreenUIServiceImpl : IPublicScreenUIService {
    /**
     * Log entries appear under the delegate's class name, not this object's.
     */
    private val TAG = PublicScreenUIServiceDelegate::class.java.simpleName

    private fun isActivityDestroyed(activity: Activity) = activity.isFinishing || activity.isDestroyed

    override fun showPublicScreen(fm: FragmentManager, viewResId: Int) {
        // commitNowAllowingStateLoss runs the transaction synchronously, so a findFragmentByTag
        // right after this call returns the new fragment. Allowing state loss avoids an exception
        // if the activity has already saved its state.
        fm.beginTransaction().replace(viewResId, PublicScreenFragment.newInstance(), "PublicScreenFragment").commitNowAllowingStateLoss()
    }

    override fun hidePublicScreen(context: FragmentActivity) {
        if (isActivityDestroyed(context)) {
            KLog.e(TAG, "hidePublicScreen activity is destroyed")
            return
        }
        val fm = context.supportFragmentManager
        // commitAllowingStateLoss is posted rather than run immediately, so the fragment can still
        // be found by tag until the transaction executes.
        fm.findFragmentByTag("PublicScreenFragment")?.also { fm.beginTransaction().remove(it).commitAllowingStateLoss() }
    }

    override fun addExtendViewHolder(context: FragmentActivity, viewType: Int, viewHolder: BaseViewHolder<*>) {
        if (isActivityDestroyed(context)) {
            KLog.e(TAG, "hidePublicScreen activity is destroyed")
            return
        }
        (context.supportFragmentManager.findFragmentByTag("PublicScreenFragment") as? PublicScreenFragment)?.setCustomViewHolder(viewType, viewHolder)
    }

    override fun showMultiLivePublicScreen(fm: FragmentManager, viewResId: Int) {
        fm.beginTransaction().replace(viewResId, MultiLivePublicScreen.newInstance(), "PublicScreenFragment")
                .commitNowAllowingStateLoss()
    }


}
