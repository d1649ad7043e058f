/*
 * Declares what callers can ask of the current multi-person live room. It covers the room's ids,
 * owner and type, a lifecycle-bound sid observer, and the users on each mic. It also covers role
 * checks, mic applications and link-mic invitations, and background music publishing.
 */
package com.dorvarex.live2.api

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dorvarex.live2.api.bean.LiveRoomUserInfo
import com.dorvarex.live2.api.bean.MemberzVO
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import java.util.HashMap
import tv.athena.live.api.broadcast.IAudioFilePlayer

interface IMultiLiveRoomInfoMgr {

    val sid: Long

    val enterRoomSid: Long

    /**
     * The host UID
     */
    val roomOwnerUid: Long

    /**
     * Room types
     */
    val roomType: Int

    /**
     * With Observer<in Long>, an observer typed for any supertype of Long can also be passed in.
     */
    fun observeSid(owner: LifecycleOwner, observer: Observer<in Long>)

    fun showAskGiftUserDialog(fragmentManager: FragmentManager, onClickListener: ((MemberzVO) -> Unit)?)

    fun loveRecommendGoddess(liveRoomUserInfo: LiveRoomUserInfo?)

    /**
     * bgMusic
     */
    fun getAudioFilePlayer(): IAudioFilePlayer?

    fun startPublishBgMusicConfig()

    /**
     * 点歌逻辑，
     */
    fun stopPublishBgMusicConfig()

    /**
     * Each Int key has its own LiveData, so an observer must fetch the entry for the key it
     * watches. The map is a java.util.HashMap, so callers get a mutable type.
     */
    val onMicUserLiveData: HashMap<Int, MutableLiveData<LiveRoomUserInfo>>

    /**
     * admin
     */
    fun isHost(targetUid: Long): Boolean
    /**
     * Overloaded with a version that checks the given uid instead.
     */
    fun isAdmin(): Boolean
    fun isAdmin(targetUid: Long): Boolean

    fun cancelApply()
    fun isStartLiveEnterRoom(): Boolean
    fun isOnMic(): Boolean

    fun inviteToPrivateLive(uid: Long, nickName: String?)

    /**
     * 处理 连麦通知拦截/未拦截
     */
    fun inviteToLinkMicMessageReceived(info : LpfLiveinterconnect.InviteLiveInterconnectUnicast?)

    /**
     * 连麦发出邀请
     */
    fun inviteToRoom(uids: List<Long>,tableId:String)

}
