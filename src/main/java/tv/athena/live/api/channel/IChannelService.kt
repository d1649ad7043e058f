/*
 * Defines the channel service: entering a channel by numeric or string sid, inviting users,
 * binding a view model, and watching or leaving channels. Entry results arrive through
 * IDataCallback as a code plus an optional protocol response, while invite-driven entries reach
 * registered EnterChannelListener instances.
 */
package tv.athena.live.api.channel

import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.api.IDataCallback
import tv.athena.live.base.manager.ChannelInfo

/**
 * 频道服务
 */
interface IChannelService  {

    /**
     * 进入频道
     */
    fun entranceChannel(
        uid: Long,
        userName: String? = "$uid",
        sid: Long,
        password: String? = "",
        token: String? = "",
        positionToken: String? = "",
        extend: String? = "",
        mediaToken: String? = "",
        callback: IDataCallback<EnterChannelResult>? = null)

    /**
     * The response is nullable, so the code must be checked before resp is read.
     */
    data class EnterChannelResult(val code: Int, val resp: LpfChannel.EntranceChannelResp?)
    data class EnterChannelResultV2(val code: Int, val resp:  LpfChannel.EntranceChannelV2Resp?)

    // 重载接口，sid 为 String 类型
    fun entranceChannel(
        uid: Long,
        userName: String? = "$uid",
        sid: String,
        password: String? = "",
        token: String? = "",
        positionToken: String? = "",
        extend: String? = "",
        mediaToken: String? = "",
        callback: IDataCallback<EnterChannelResult>? = null)

        /**
         * 主播频道邀请
         */
    fun inviteUserToChannelReq(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, callback: IDataCallback<Int>?)

    /**
     * 绑定相关
     */
    fun bindCommonViewModel(channelInfo: ChannelInfo)

    /**
     * 设置进入频道监听
     */
    fun addEnterChannelListener(listener: EnterChannelListener)

    fun removeEnterChannelListener(listener: EnterChannelListener)

    /**
     * Takes only a numeric sid; unlike entranceChannel, there is no String overload.
     */
    fun leaveChannel(uid: Long, sid: Long)

    /**
     * Notifications carry the invite notice itself, not an entrance response.
     */
    interface EnterChannelListener {
        /**
         * 进入频道回调
         * @param bean 邀请信息
         */
        fun onEnterChannel(bean: LpfChannel.InviteUserToChannelNotice)
    }
}
