/*
 * Implements ICallmeMomentService by forwarding each call to the moment module's IMomentService,
 * found through ServiceAxis. initMomentConfig initialises that module with the app context. It
 * supplies an IConfiguration whose only working hook opens a profile through the caller's
 * callback, and it passes on a stored level icon URL. Most calls use a lazily cached service
 * reference, while initMomentConfig and sendUserStatusChangeEvent look the service up again on
 * each call. When the service is missing, calls do nothing and the getters return null.
 */
package com.dorvarex.callme.moment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.duowan.momentmodule.api.IConfiguration
import com.duowan.momentmodule.api.IMomentService
import com.duowan.momentmodule.api.MomentLoginSuccessEvent
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry

@ServiceRegister(serviceInterface = ICallmeMomentService::class)
class CallmeMomentServiceImpl : ICallmeMomentService {
    /**
     * Looked up on first use and then kept, including a null result, for the life of this object.
     */
    private val momentService: IMomentService? by lazy {
        ServiceAxis.getService(IMomentService::class.java)
    }

    override fun initMomentConfig(openProfile: (uid: Long) -> Unit) {
        ServiceAxis.getService(IMomentService::class.java)?.init(BasicConfig.requireAppContext())
        ServiceAxis.getService(IMomentService::class.java)?.initConfiguration(object :IConfiguration{
            override fun openProfile(uid: Long) {
                openProfile.invoke(uid)
            }

            // Blocking, phone binding and bind status are left empty, so callbacks passed to them
            // are never invoked.
            override fun black(uid: Long) {}

            override fun checkAndBindPhone(context: Context, from: Int, callback: ((Int) -> Unit)?) {}

            override fun getBindPhoneStatus(callback: (Int) -> Unit) {}
        })
        // An empty stored value is still passed on; only a null from the preference skips the
        // call.
        MultiProcessSharedPref.getInstance().getString("rich_level_icon_url", "")?.let {
            ServiceAxis.getService(IMomentService::class.java)?.setLevelConfigUrl(it)
        }
    }

    override val mainFragmentCls: Class<out Fragment>?
        get() {
            return momentService?.mainFragmentCls
        }

    override fun startMomentList(context: Context) {
        momentService?.startMomentListActivity(context)
    }

    override fun startMomentPostActivity(context: Context) {
        momentService?.startMomentTypeDialog(context)
    }

    override fun sendUserStatusChangeEvent(json: String) {
        ServiceAxis.getService(IMomentService::class.java)?.sendUserStatusChangeEvent(json)
    }

    override fun queryMomentSummery(uid: Long, owner: LifecycleOwner, callback: (unRead: List<String>, size: Long) -> Unit) {
        momentService?.queryMomentSummery(uid, owner, callback)
    }

    override fun toUserMoment(context: Context, uid: Long, title: String) {
        momentService?.goMyMomentList(context, uid, title)
    }

    override fun loginSuccessEvent() {
        ComponentRegistry.sendMessage(MomentLoginSuccessEvent())
    }

    override fun registerUnreadListener(unReadCallback: ((Long) -> Unit)?) {
        momentService?.registerUnreadListener(unReadCallback)
    }

    override fun toMomentNotification(context: Context) {
        momentService?.startNotifyListActivity(context)
    }

    override fun getUserMomentFragment(uid: Long): Fragment? {
        return momentService?.getUserMomentFragment(uid)
    }

    override fun openMomentDetailActivity(context: Context, momentID: String) {
        momentService?.openMomentDetailActivity(context, momentID)
    }

}
