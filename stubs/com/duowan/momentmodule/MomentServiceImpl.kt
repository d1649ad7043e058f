// Stand-in for the maker's moment module (com.duowan.momentmodule, not served by any registry).
package com.duowan.momentmodule

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.duowan.momentmodule.api.IConfiguration
import com.duowan.momentmodule.api.IMomentService

/**
 * The module's screens are not here: its feed page is an empty [MomentMainFragment], and the
 * activity entries do nothing. It keeps what the host hands it (context, configuration, level
 * icon URL) and the unread count, which it passes to the registered listener.
 */
class MomentServiceImpl : IMomentService {
    var context: Context? = null
        private set
    var configuration: IConfiguration? = null
        private set
    var levelConfigUrl: String = ""
        private set
    private var unreadListener: ((Long) -> Unit)? = null
    private var unread = 0L

    override fun init(context: Context) { this.context = context.applicationContext }
    override fun setLevelConfigUrl(url: String) { levelConfigUrl = url }
    override fun getUnreadMsgNum(owner: LifecycleOwner, context: Context, listener: (Long) -> Unit) = listener(unread)
    override fun registerUnreadListener(unReadCallback: ((Long) -> Unit)?) {
        unreadListener = unReadCallback
        unReadCallback?.invoke(unread)
    }
    override fun notifyUnreadNum(num: Long) {
        unread = num
        unreadListener?.invoke(num)
    }
    override fun queryMomentSummery(uid: Long, owner: LifecycleOwner, callback: (idList: List<String>, friendNum: Long) -> Unit) =
        callback(emptyList(), 0L)
    override fun sendUserStatusChangeEvent(json: String) {}
    override fun startMomentPostActivity(context: Context, type: String) {}
    override fun getUserMomentListFragmentCls(uid: Long): Fragment = MomentMainFragment()
    override fun getUserMomentFragment(uid: Long): Fragment = MomentMainFragment()
    override fun goMyMomentList(context: Context, uid: Long, title: String) {}
    override val mainFragmentCls: Class<out Fragment> get() = MomentMainFragment::class.java
    override fun startMomentListActivity(context: Context) {}
    override fun startMomentDetailActivity(context: Context) {}
    override fun openMomentDetailActivity(context: Context, momentID: String) {}
    override fun startMomentTypeDialog(context: Context) {}
    override fun startCameraActivity(activity: Activity, requestCode: Int) {}
    override fun startPlayActivity(context: Context, videoUrl: String, coverUrl: String) {}
    override fun startNotifyListActivity(context: Context) {}
    override fun initConfiguration(configuration: IConfiguration) { this.configuration = configuration }
}

/** The moment feed page of the module: empty here. */
class MomentMainFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}
