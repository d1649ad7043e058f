/*
 * Declares joining and leaving the media channel, checking membership, and reading the current
 * live parameters.
 */
package tv.athena.live.api.channel

import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback

interface IMediaChannelService {

    fun hasJoinMediaChannel(): Boolean

    /**
     * 居于直播属性的joinChannel
     */
    fun joinMediaChannel(uid: Long, liveBzType: Int? = null, bzSid: String? = null, mediaArea: Int?, callBack: IDataCallback<Int>?)

    /**
     * leave channel
     */
    fun leaveMediaChannel()

    fun getCurrentMediaParams(): LpfMedia.GetLiveParametersResp?

}
