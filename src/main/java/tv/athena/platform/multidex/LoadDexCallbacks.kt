// Stand-in for the maker's tv.athena.platform multidex SDK part (not served by any registry).
package tv.athena.platform.multidex

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** In the multidex process: when the app's own loader activity starts, installs the dex files from it. */
internal class LoadDexCallbacks(private val activityClass: Class<*>) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activityClass.isInstance(activity)) LoadDexHelper.installInBackground(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
