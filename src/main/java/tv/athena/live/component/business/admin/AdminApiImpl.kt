/*
 * Exposes the admin component through the AdminApi interface by forwarding each permission call to
 * the permission object of the bound AdminViewModel. Nothing works until bindComponent has stored
 * the component's cached view and view model. Before that, or when either is null, queries return
 * null or false and commands do nothing, so their callbacks are never called. initAdminView is the
 * one call that goes to the view instead.
 */
package tv.athena.live.component.business.admin

import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.data.result.LiveResult

class AdminApiImpl : AdminApi {
    private var view: AdminView? = null
    private var viewModel: AdminViewModel? = null

    /**
     * The component registry key is the AdminApi interface rather than this class, so callers look
     * the API up by the interface.
     */
    override fun getApiKey(): Class<out IComponentApi?> {
        return AdminApi::class.java
    }


    /**
     * AdminComponent calls this once all components are ready. The nullable casts let a null
     * cached view or view model through, and the matching field then stays null.
     */
    fun bindComponent(adminComponent: AdminComponent) {
        view = adminComponent.cachedView as AdminView?
        viewModel = adminComponent.cachedViewModel as AdminViewModel?
    }

    override fun initAdminView(viewResId: ArrayMap<String, Int>) {
        view?.onInitView(viewResId)
    }

    /**
     * An unbound API or a missing permission object reads as not an administrator.
     */
    override fun isAdministor(targetUid: Long, topSid: Long): Boolean {
        return viewModel?.permission?.isAdministor(targetUid, topSid) ?: false
    }

    override fun isChatDisableUser(targetUid: Long, topSid: Long, callback: AdminApi.QueryChatDisableUserCallback) {
        viewModel?.permission?.isChatDisableUser(targetUid, topSid, callback)
    }

    override fun blockUserSpeaker(targetUid: Long, op: Boolean, callback: AdminApi.Callback?) {
        viewModel?.permission?.blockUserSpeaker(targetUid, op, callback)
    }

    override fun kickOutUser(targetUid: Long, seconds: Int, callback: AdminApi.Callback?) {
        viewModel?.permission?.kickOutUser(targetUid, seconds, callback)
    }

    override fun addUserKickOutCallback(callback: AdminApi.IKickOutCallback?) {
        viewModel?.permission?.setUserKickOutCallback(callback)
    }

    override fun removeUserKickOutCallback() {
        viewModel?.permission?.removeUserKickOutCallback()
    }

    override fun getUserKickOutCallback(): AdminApi.IKickOutCallback? {
        return viewModel?.permission?.getUserKickOutCallback()
    }

    override fun editChannelManager(sid: Long, targetUid: Long, op: Boolean, channelRole: Int, callback: AdminApi.Callback?){
        viewModel?.permission?.editChannelManager(sid, targetUid, op, channelRole, callback)
    }

    override fun getChannelRole(sid: Long, uid: Long): MutableLiveData<Int>? {
        return viewModel?.permission?.getChannelRole(sid, uid)
    }

    override fun transferChannelManager(sid: Long, uid: Long): MutableLiveData<LiveResult<Int?>>? {
        // Narrows the LiveData returned by the permission object to the declared result type with
        // an unchecked cast.
        return viewModel?.permission?.transferChannelManager(sid, uid) as MutableLiveData<LiveResult<Int?>>?
    }

    override fun observeChannelManager(): MutableLiveData<List<LpfChannel.ChannelManager>>? {
        return viewModel?.permission?.observeChannelManager()
    }

    override fun getSelfChannelRole(): Int? {
        return viewModel?.permission?.getSelfChannelRole()
    }
}
