package tv.athena.live.component.business.admin.core

import androidx.lifecycle.MutableLiveData
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.model.result.ChannelResult

/**
 * Permission operations for one top channel. Call onCreate first, because the mute, kick and role
 * lookups use the topSid and uid stored there.
 */
interface IUserPermission {

    /**
     * stream 初始化时，需要调用此初始化接口
     */
    fun onCreate(myUid: Long, topSid: Long, streamerId: Long)

    /**
     * Stops server events from reaching this object. Cached lists and LiveData values are kept.
     */
    fun onDestroy()

    /**
     * 主播/管理员禁止用户发言
     * @param targetUid 被禁言用户uid
     * @param op true禁言,false解除禁言
     */
    fun blockUserSpeaker(targetUid: Long, op: Boolean, callback: AdminApi.Callback?)

    /**
     *  主播/管理员设置或去除子频道管理员
     * @param sid 频道sid
     * @param targetUid UID
     * @param op true添加为管理,false删除管理
     * @param channelRole 频道角色
     */
    fun editChannelManager(sid: Long, targetUid: Long, op: Boolean, channelRole: Int, callback: AdminApi.Callback?)

    /**
     *  转让主播权限
     * @param sid 频道sid
     * @param uid 新UID
     */
    fun transferChannelManager(sid: Long, uid: Long): MutableLiveData<ChannelResult<Int>>?


    /**
     *  踢出用户
     * @param targetUid 被踢出用户uid
     * @param seconds 踢出时长
     */
    fun kickOutUser(targetUid: Long, seconds: Int, callback: AdminApi.Callback?)

    /**
     * 设置被踢出回调
     */
    fun setUserKickOutCallback(callback: AdminApi.IKickOutCallback?)

    /**
     * 移除回调
     */
    fun removeUserKickOutCallback()

    /**
     * 获取回调
     */
    fun getUserKickOutCallback(): AdminApi.IKickOutCallback?

    /**
     * 刷新管理员列表
     */
    fun getAdminList(topSid: Long)


    /**
     * 刷新被禁言用户列表
     */
    fun getChatDisableUserList(topSid: Long)


    /**
     * The answer arrives later through the callback. When topSid is zero or negative, the callback
     * is never called.
     */
    fun isChatDisableUser(targetUid: Long, topSid: Long, callback: AdminApi.QueryChatDisableUserCallback)

    /**
     * Every call returns the same LiveData, and each reply overwrites its value. A failed request
     * sets it to 0.
     */
    fun getChannelRole(sid: Long, uid: Long): MutableLiveData<Int>?

    fun observeChannelManager(): MutableLiveData<List<LpfChannel.ChannelManager>>?

    /**
     *  判断用户是否是管理员(包括主播)
     * @param targetUid 用户uid
     */
    fun isAdministor(targetUid: Long, topSid: Long): Boolean

    /**
     * Read only from the cached admin list for the stored topSid. No request is made.
     */
    fun getSelfChannelRole(): Int
}
