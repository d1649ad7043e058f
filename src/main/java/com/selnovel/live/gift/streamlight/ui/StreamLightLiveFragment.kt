/*
 * Fragment that puts itself into an activity container and passes one gift broadcast event to the
 * activity-scoped view model once the main queue goes idle.
 */
package com.selnovel.live.gift.streamlight.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

class StreamLightLiveFragment : StreamLightFragment() {

    companion object {
        private var TAG: String = "StreamLightLiveFragment"
        fun getTag() = TAG
    }

    override fun clearCache() {
            viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * 初始化逻辑，必须在ContainerId初始化后执行
     * */
    fun showStreamLight(id: Int, activity: FragmentActivity?, event: GiftBroadcastInfoEvent?) {
        // Does nothing when the activity or the event is null.
        activity?.run {
            event?.let {
               this@StreamLightLiveFragment.spacing = BasicConfig.instance.getPriority()
               // The view model is scoped to the activity, so this fragment shares one instance
               // with every other obtain call for that activity.
               this@StreamLightLiveFragment.viewModel = StreamLightViewModel.obtain(this)
                supportFragmentManager
                    .beginTransaction()
                    .replace(id, this@StreamLightLiveFragment, TAG)
                    .commitAllowingStateLoss()

                //主线程空闲时再把事件交给 ViewModel
                Looper.myQueue().addIdleHandler{
                    // Returning false removes the handler after its first run, so the event is
                    // delivered at most once, on the thread whose queue myQueue returned.
                    FrameworkLog.logWarning(StreamLightLiveFragment.getTag(),"addIdleHandler")
                    viewModel?.onGiftBroadcast(it)
                    false
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

}
