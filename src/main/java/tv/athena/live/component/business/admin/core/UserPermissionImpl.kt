/*
 * Keeps a local view of who manages a live channel and who is barred from chat, and sends the
 * admin actions for that channel. onCreate stores the local uid and top sid, starts fetches of the
 * manager list and the chat-disabled list, and registers the instance with ComponentRegistry,
 * which onDestroy undoes. Fetch replies and pushed ServiceEvents both write into two caches keyed
 * by sid, and the manager list for the current sid is also published through a LiveData. Role
 * checks read only the cache, while the block, kick, edit, transfer and role requests go through
 * ChannelRequests or ChannelRepository and report back through callbacks or LiveData.
 */
package tv.athena.live.component.business.admin.core

import androidx.lifecycle.MutableLiveData
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel.ChannelManageNoticeBoradcast
import com.yy.liveplatform.proto.nano.LpfChannel.ChannelManager
import com.yy.liveplatform.proto.nano.LpfChannel.ChannelManagerRefreshNotice
import com.yy.liveplatform.proto.nano.LpfChannel.DisableUserResp
import com.yy.liveplatform.proto.nano.LpfChannel.EditChannelManagerResp
import com.yy.liveplatform.proto.nano.LpfChannel.GetChannelManagersResp
import com.yy.liveplatform.proto.nano.LpfChannel.GetChannelRoleResp
import com.yy.liveplatform.proto.nano.LpfChannel.GetDisableTextUsersResp
import com.yy.liveplatform.proto.nano.LpfChannel.IsDisableTextUserResp
import com.yy.liveplatform.proto.nano.LpfChannel.KickUserResp
import com.yy.liveplatform.proto.nano.LpfChannel.TransferChannelManagerResp
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.channel.ChannelRepository
import tv.athena.live.component.business.channel.request.ChannelRequests
import tv.athena.live.model.result.ChannelResult
import tv.athena.live.resource.R
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.api.event.ServiceEvent
import tv.athena.util.toast.ToastUtils

class UserPermissionImpl : IUserPermission {


    val tag = "UserPermissionImpl"
    /**
     * Current top sid, set only by onCreate. blockUserSpeaker, kickOutUser, getSelfChannelRole and
     * the event filter all read it, so it stays 0 until onCreate has run.
     */
    var topSid: Long = 0
        private set
    /**
     * Uid of the local user. Kick broadcasts and getSelfChannelRole match entries against it.
     */
    private var currentUid: Long = 0
    //管理员缓存
    val channelManagersCache = hashMapOf<Long, ArrayList<ChannelManager>>()
    //禁言用户缓存
    val chatDisableUidsCache = hashMapOf<Long, ArrayList<Long>>()
    //保存当前管理员列表
    private val channelManagersLiveData = MutableLiveData<List<ChannelManager>>()
    //保存当前角色状态
    private val channelRoleLiveData = MutableLiveData<Int>()


    /**
     * Shared by every transferChannelManager call. Each call returns this same instance, so an
     * observer taken from an earlier call also receives the results of later calls.
     */
    private var transferResultLiveData = MutableLiveData<ChannelResult<Int>>()

    //告诉用户已经被踢出直播间
    private var kickOutCallback: AdminApi.IKickOutCallback? = null
    //更新管理权限事件通知
    private val refreshNoticeEventName = "channelManagerRefreshNotice"

    //禁言列表更新通知
    private val broadcastEventName = "channelManageNoticeBroadcast"


    /**
     * The fields must be set before the fetches. Both fetches are given this.topSid, and the admin
     * reply is published only when its sid still matches.
     */
    override fun onCreate(myUid: Long, topSid: Long, streamerId: Long) {
        LiveLogger.info(tag, "mTopSid = $topSid")
        this.topSid = topSid
        this.currentUid = myUid
        //获取管理员列表
        getAdminList(this.topSid)
        //获取被禁言用户列表
        getChatDisableUserList(this.topSid)
        ComponentRegistry.register(this)
    }

    override fun onDestroy() {
        // Only the registration is undone. The caches, the kick callback and the LiveData values
        // keep whatever they held.
        ComponentRegistry.unregister(this)
    }

    /**
     * 权限变化通知
     */
    @MessageBinding
    fun onReceiveMangerUpdateEvent(event: ServiceEvent) {
        // For the current sid, the pushed list replaces both the LiveData value and the cache
        // entry. Notices for other sids are only logged and change nothing.
        if (event.eventName == refreshNoticeEventName) {
            try {
                val channelManagerRefreshNotice = ChannelManagerRefreshNotice.parseFrom(event.payload)
                LiveLogger.info(tag, "update sid = ${channelManagerRefreshNotice.sid}")
                if (channelManagerRefreshNotice.sid == topSid) {
                    channelManagersLiveData.value = channelManagerRefreshNotice.channelManagerList.toList()
                    channelManagersCache.remove(channelManagerRefreshNotice.sid)
                    channelManagersCache[channelManagerRefreshNotice.sid] = channelManagerRefreshNotice.channelManagerList.toCollection(ArrayList())
                }
            } catch (e: Throwable) {
                // A payload that fails to parse is logged and dropped, and no state is touched.
                LiveLogger.info(tag, "parse error event ${event}")
            }

        }

        //禁言/踢出用户通知
        if (event.eventName == broadcastEventName) {
            try {
                val boradcast = ChannelManageNoticeBoradcast.parseFrom(event.payload)
                LiveLogger.info(tag, "update hunc message sid")
                if (boradcast.sid == topSid) {
                    // When opera is 0, the whole chat-disabled entry for this sid is replaced by
                    // the pushed uids, so a pushed empty array clears it. Other opera values leave
                    // the cache as it is.
                    if (boradcast.opera == 0) {
                        chatDisableUidsCache.remove(boradcast.sid)
                        chatDisableUidsCache[boradcast.sid] = boradcast.uids.toCollection(ArrayList())
                    }
                    // opera 2 is acted on only when the local uid is among the pushed uids. With
                    // no kickOutCallback set, a toast is shown. With one set, onKickOut is called
                    // instead and no toast appears.
                    if (boradcast.opera == 2 && boradcast.uids.isNotEmpty() && boradcast.uids.contains(currentUid)) {
                        if (kickOutCallback == null) {
                            ToastUtils.show(R.string.kick_bekick_by_admins)
                        }
                        kickOutCallback?.onKickOut()
                    }

                }
            } catch (e: Throwable) {
                LiveLogger.info(tag, "parse error event ${event}")
            }

        }
    }


    /**
     * 检测是否是管理员或者个播主
     */
    override fun isAdministor(targetUid: Long, topSid: Long): Boolean {
        // Answers from channelManagersCache alone and sends no request. It returns false until
        // getAdminList's reply or a refresh notice has filled the entry for this sid. Only roles
        // 1, 2 and 3 count: an entry for the uid with channelRoleV2 4 still gives false.
        if (topSid <= 0) {
            LiveLogger.error(tag, "topSid is invalided !")
            return false
        }
        val list = channelManagersCache[topSid]
        list?.let { itList ->
            for (result in itList) {
                if (result.userInfo.uid == targetUid && (result.channelRoleV2 == 1 || result.channelRoleV2 == 2 || result.channelRoleV2 == 3)) {
                    return true
                }
            }
        }
        return false
    }


    override fun getAdminList(topSid: Long) {
        if (topSid <= 0) {
            LiveLogger.error(tag, "getAdminList topSid is invalided !")
            return
        }

        // A failed request, or a reply whose code is not 0, leaves both the cache and the LiveData
        // unchanged.
        ChannelRequests.getChannelManagers(topSid, object : ServiceUtils.CallBack<Any> {

            override fun get(): MessageNano {
                return GetChannelManagersResp()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(tag, "onMessageFail errorCode = ${errorCode}, ex = ${ex}")
            }

            override fun onMessageSuccess(response: ServiceMessage<Any>) {
                val message = response.message as GetChannelManagersResp
                if (message.code == 0) {
                    try {
                        val arr = message.channelManagers.toCollection(ArrayList())
                        channelManagersCache.remove(topSid)
                        channelManagersCache[topSid] = arr
                        //仅当仍是当前频道时更新
                        if (this@UserPermissionImpl.topSid == topSid) {
                            channelManagersLiveData.value = arr.toList()
                        }
                    } catch (e: Throwable) {
                        LiveLogger.error(tag, "e = $e")
                    }
                }
            }

        })
    }



    /**
     * Adapts the service reply to AdminApi's query callback. A failed request reports false, and a
     * reply whose message is null passes null on.
     */
    private class QueryChatDisableUserCallback(private val callback: AdminApi.QueryChatDisableUserCallback?) : ServiceUtils.CallBack<Any> {
        override fun get(): MessageNano {
            return IsDisableTextUserResp()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            callback?.onQuery(false)
        }

        override fun onMessageSuccess(response: ServiceMessage<Any>) {
            val message = response.message as IsDisableTextUserResp?
            callback?.onQuery(message?.isDisableText)
        }

    }

    override fun isChatDisableUser(targetUid: Long, topSid: Long, callback: AdminApi.QueryChatDisableUserCallback) {
        // When topSid is not positive, this returns without calling the callback, so a caller
        // waiting on it gets no answer.
        if (topSid <= 0) {
            LiveLogger.error(tag, "topSid is invalided !")
            return
        }
        ChannelRequests.queryChatDisableUser(targetUid, topSid, QueryChatDisableUserCallback(callback))
    }

    override fun getChatDisableUserList(topSid: Long) {
        // Only a reply with code 0 and a non-empty user list replaces the cache entry for topSid
        // with those users' uids. The result goes only into chatDisableUidsCache, with no
        // LiveData.
        ChannelRequests.getDisableTextUsers(topSid, object : ServiceUtils.CallBack<Any> {
            override fun get(): MessageNano {
                return GetDisableTextUsersResp()
            }

            override fun onMessageSuccess(response: ServiceMessage<Any>) {
                val message = response.message as GetDisableTextUsersResp
                if (message.code == 0) {
                    try {
                        message.users?.apply {
                            if (this.isNotEmpty()) {
                                LiveLogger.info(tag, "userInfoList.size=${message.users.size}")
                                val arr = arrayListOf<Long>()
                                for (temp in message.users) {
                                    arr.add(temp.uid)
                                }
                                chatDisableUidsCache.remove(topSid)
                                chatDisableUidsCache[topSid] = arr
                            }
                        }
                    } catch (e: Throwable) {
                        LiveLogger.info(tag, " get disble user error = $e")
                    }
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(tag, "query onMessageFail")
            }

        })
    }


    /**
     * Reports onSuccess for any delivered reply without reading its code, and reports onFailed
     * only when the request itself fails.
     */
    private class EditChannelManagerCallback(val callback: AdminApi.Callback?) : ServiceUtils.CallBack<Any> {
        override fun get(): MessageNano {
            return EditChannelManagerResp()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            callback?.onFailed()
        }

        override fun onMessageSuccess(response: ServiceMessage<Any>) {
            callback?.onSuccess()
        }
    }

    override fun blockUserSpeaker(targetUid: Long, op: Boolean, callback: AdminApi.Callback?) {
        // Builds a one-element uid array holding targetUid, since disableUsers takes an array.
        val uids = LongArray(1)
        for (index in 0 until uids.size) {
            uids[index] = targetUid
        }
        // The request is sent for the stored topSid, not a sid given by the caller. As with
        // EditChannelManagerCallback, onSuccess is reported for any delivered reply.
        ChannelRequests.disableUsers(topSid, uids, op, "主播禁言", object : ServiceUtils.CallBack<Any> {
            override fun get(): MessageNano {
                return DisableUserResp()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(tag, "disableUser errorCode = ${errorCode}")
                callback?.onFailed()
            }

            override fun onMessageSuccess(response: ServiceMessage<Any>) {
                LiveLogger.info(tag, "disableUser code = ${response}.message.code")
                callback?.onSuccess()
            }

        })
    }

    override fun editChannelManager(sid: Long, targetUid: Long, op: Boolean, channelRole: Int, callback: AdminApi.Callback?) {
        // The sid comes from the caller rather than from the stored topSid.
        ChannelRequests.editChannelManager(sid, targetUid, op, channelRole, EditChannelManagerCallback(callback))
    }

    override fun getChannelRole(sid: Long, uid: Long): MutableLiveData<Int> {
        // Each call writes into the single channelRoleLiveData and returns it. A failed request
        // sets the value to 0.
        ChannelRepository.getChannelRole(sid, uid, object : ServiceUtils.ServiceCallback<Any>() {

            override fun get(): MessageNano {
                return GetChannelRoleResp()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(tag, "setRoomNotice errorCode= ${errorCode.code}, message = ${errorCode.message}")
                channelRoleLiveData.value = 0
            }

            override fun onMessageSuccess(response: ServiceMessage<Any>) {
                val getChannelRoleResp = response.message as GetChannelRoleResp
                channelRoleLiveData.value = getChannelRoleResp.channelRole
            }

        })
        return channelRoleLiveData
    }

    override fun transferChannelManager(sid: Long, uid: Long): MutableLiveData<ChannelResult<Int>> {
        // A failure carries the service error code and message with null data. Success carries the
        // reply code, an empty message and -1 as data, so observers must check the code to tell
        // whether the server accepted the transfer.
        ChannelRepository.transferChannelManager(sid, uid, object : ServiceUtils.ServiceCallback<Any>() {
            override fun get(): MessageNano {
                return TransferChannelManagerResp()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(tag, "setRoomNotice errorCode= ${errorCode.code}, message = ${errorCode.message}")
                transferResultLiveData.value = ChannelResult(errorCode.code, errorCode.message, null)
            }

            override fun onMessageSuccess(response: ServiceMessage<Any>) {
                val transferChannelManager = response.message as TransferChannelManagerResp
                transferResultLiveData.value = ChannelResult(transferChannelManager.code, "", -1)
            }

        })
        return transferResultLiveData
    }

    override fun observeChannelManager(): MutableLiveData<List<ChannelManager>>? {
        // Returns the LiveData that getAdminList replies and refresh notices feed for the current
        // sid.
        return channelManagersLiveData
    }

    override fun getSelfChannelRole(): Int {
        // 4 is returned when the cache has no entry for topSid or no entry for currentUid. The
        // whole list is scanned, so the last match wins: with two entries for the same uid, roles
        // 2 and then 3, the result is 3.
        var channelRole = 4
        val list = channelManagersCache[topSid]
        list?.let { itList ->
            itList.forEach {
                if (it.userInfo.uid == currentUid) {
                    channelRole = it.channelRoleV2
                }
            }
        }
        return channelRole
    }

    override fun kickOutUser(targetUid: Long, seconds: Int, callback: AdminApi.Callback?) {
        // Builds the same one-element array as blockUserSpeaker and sends it for the stored
        // topSid.
        val uids = LongArray(1)
        for (index in 0 until uids.size) {
            uids[index] = targetUid
        }
        ChannelRequests.kickUsers(topSid, uids, seconds, "踢出直播间", object : ServiceUtils.CallBack<Any> {
            override fun get(): MessageNano {
                return KickUserResp()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(tag, "disableUser errorCode = ${errorCode}")
                callback?.onFailed()
            }

            override fun onMessageSuccess(response: ServiceMessage<Any>) {
                val message = response.message as KickUserResp
                LiveLogger.info(tag, "disableUser code = ${message.code}")
                // Unlike the other actions, this one checks the reply code. Only code 0 gives
                // onSuccess, and any other code or a failed request gives onFailed.
                if (message.code == 0) callback?.onSuccess() else callback?.onFailed()
            }

        })
    }

    /**
     * Only one callback is held, and setting a new one replaces the previous one. Passing null, or
     * calling removeUserKickOutCallback, makes kick broadcasts fall back to the toast.
     */
    override fun setUserKickOutCallback(callback: AdminApi.IKickOutCallback?) {
        this.kickOutCallback = callback
    }

    override fun removeUserKickOutCallback() {
        this.kickOutCallback = null
    }

    override fun getUserKickOutCallback(): AdminApi.IKickOutCallback? {
        return this.kickOutCallback
    }
}
