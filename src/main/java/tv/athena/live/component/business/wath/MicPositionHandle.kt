/*
 * Keeps the latest interconnect stream entry for each mic position and turns the changes between
 * room snapshots into listener callbacks. handleRoomInfoV2 takes each snapshot; while no listener
 * is set, it holds only the newest snapshot and replays it once setMicInfoListener installs one.
 * An empty snapshot ends and clears every cached position, and a shorter snapshot trims the cache
 * from the top position down. Each entry then goes through updatePosition, which compares it with
 * the cached entry through several handlers before overwriting the cache. notifyStreamInfoChange
 * fires the live-status callback only when a position's status changes, tracked in liveStatusMap,
 * and fires the stream-change callback on every call.
 */
package tv.athena.live.component.business.wath

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.LiveInterconnectStreamInfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.LiveRoomInfoV2
import com.yy.liveplatform.proto.nano.LpfUser
import java.util.concurrent.ConcurrentHashMap
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.api.wath.MediaProtocol
import tv.athena.live.api.wath.MicInfoListener
import tv.athena.live.api.wath.MicInfoV2
import tv.athena.live.api.wath.MicStatusV2
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.config.UriConfig
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.StatisticsUtils
import tv.athena.util.JsonUtils

/**
 * 管理连麦位信息，并将连麦位的变化回调给监听者
 */
class MicPositionHandle(private val watchComponent: WatchComponent) {
    /**房间连麦信息缓存集合**/
    private val streamInfoCache =
        ConcurrentHashMap<Int, LiveInterconnectStreamInfo>()

    /**
     * 连麦回调
     */
    private var micInfoListener: MicInfoCallbacks? = null

    /**
     * 连麦状态的集合
     */
    private val liveStatusMap = ConcurrentHashMap<Int, LiveStatus>()
    /**
     * Only the newest snapshot that arrived while the listener was null; each such call overwrites
     * it.
     */
    private var pendingRoomInfo: LiveRoomInfoV2? = null

    init {
        LiveLogger.i(TAG, "init")
    }

    /**重置*/
    fun reset() {
        // Clears state silently, unlike cleanCacheStreamInfos, which first reports END for
        // positions still living.
        micInfoListener = null
        streamInfoCache.clear()
        liveStatusMap.clear()
    }

    /**
     * 清楚连麦的信息缓存
     */
    fun clearCache() {
        LiveLogger.i(TAG, "Try to clear mCacheStreamInfos")
        // Living positions get END callbacks before the maps are emptied, but only if a listener
        // is set at that moment.
        cleanCacheStreamInfos()
    }

    /**
     * 初始化mic回调
     */
    fun setMicInfoListener(receiver: (MicInfoListener.() -> Unit)?) {
        if (receiver != null) {
            // The DSL block runs on a fresh MicInfoCallbacks, so the actions it registers through
            // onMicInfoChange, onStreamChange and onMicLiveStatusChange replace any earlier ones.
            micInfoListener = MicInfoCallbacks().also(receiver)
            LiveLogger.i(TAG, "setMicInfoListener")

            // The listener is non-null here, so handleRoomInfoV2 processes the snapshot instead of
            // storing it again.
            if (pendingRoomInfo != null) {
                handleRoomInfoV2(pendingRoomInfo!!)
            }
            // Cleared so that a later listener does not replay the same snapshot a second time.
            pendingRoomInfo = null
        } else {
            // With no listener, later snapshots are stored in pendingRoomInfo instead of being
            // compared against the cache.
            micInfoListener = null
        }
    }

    /**
     * 更新流的连麦状态信息
     */
    fun handleRoomInfoV2(roomInfoV2: LiveRoomInfoV2) {
        if (micInfoListener == null) {
            //监听未设置时先缓存，设置监听后再处理
            LiveLogger.i(TAG, "handleRoomInfoV2 mMicInfoListener == null")
            pendingRoomInfo = roomInfoV2
            return
        }
        val streamInfos: Array<LpfLiveroomtemplateV2.LiveInterconnectStreamInfo> = roomInfoV2.liveInterconnectStreamInfos
        //房间无连麦信息时清空缓存
        if (streamInfos.isEmpty()) {
            LiveLogger.i(TAG, "************Room is empty************")
            // Reports END for every cached entry with liveStatus 1, then empties both maps, so the
            // next snapshot treats every position as new.
            cleanCacheStreamInfos()
            return
        }
        //连麦位数量变少，相应裁剪缓存信息
        if (streamInfoCache.size > streamInfos.size) {
            // Trimming starts at key = old cache size and counts down to 1, assuming positions are
            // numbered from 1. Example: cached positions 1..4 and 2 incoming entries remove keys 4
            // and 3. A removed position still living is first reported as ended.
            var position = streamInfoCache.size
            LiveLogger.i(TAG, "Crop mCacheStreamInfos because callBack size changed[" + streamInfoCache.size + " to " + streamInfos.size + "]")
            LiveLogger.i(TAG, "**********************")
            // A key that is not cached removes nothing, yet position still counts down. Example:
            // with cached keys 0, 1 and 2 and one incoming entry, keys 2 and 1 are removed and key
            // 0 remains.
            while (position >= 1 && streamInfoCache.size > streamInfos.size) {
                val removedInfo = streamInfoCache.remove(position)
                // Status 1 maps to LIVING in notifyStreamInfoChange. The removed object is set to
                // 0 so that the notification reports END for it.
                if (removedInfo != null && removedInfo.liveStatus == 1) {
                    removedInfo.liveStatus = 0
                    notifyStreamInfoChange(removedInfo)
                }
                LiveLogger.i(TAG, "Del invalid position=$position")
                position--
            }
            LiveLogger.i(TAG, "**********************")
        }
        // Entries are handled in array order. If two entries share a position, the second is
        // compared against the first because the first has already overwritten the cache.
        for (streamInfo in streamInfos) {
            updatePosition(streamInfo)
        }
    }

    /**
     * Cached objects are changed in place to liveStatus 0, which notifyStreamInfoChange maps to
     * END. liveStatusMap is cleared afterwards, so the next LIVING on any position fires the
     * live-status callback again.
     */
    private fun cleanCacheStreamInfos() {
        for (info in streamInfoCache.values) {
            LiveLogger.i(TAG, "Clear cache mic infos: $info")
            if (info.liveStatus == 1) {
                info.liveStatus = 0
                LiveLogger.i(TAG, "cleanCacheStreamInfos changeLiveStatus")
                notifyStreamInfoChange(info)
            }
        }
        streamInfoCache.clear()
        liveStatusMap.clear()
    }

    /**
     * The stream-status handler runs first and may set the cached liveStatus to 0. The other
     * handlers do not read liveStatus, so this does not affect them. The cache is overwritten last
     * so that every handler still sees the previous entry.
     */
    private fun updatePosition(streamInfo: LiveInterconnectStreamInfo) {
        val position = streamInfo.positionInfo.position
        val cacheStreamInfo = streamInfoCache[position]
        handlePositionStreamStatus(cacheStreamInfo, streamInfo)
        handlePositionBzTypeChange(cacheStreamInfo, streamInfo)
        handlePositionStatus(cacheStreamInfo, streamInfo)
        handlePositionClientStreamStatus(cacheStreamInfo, streamInfo)
        handlePositionUserInfoChange(cacheStreamInfo, streamInfo)
        handlePositionMediaTypeChange(cacheStreamInfo, streamInfo)
        streamInfoCache[position] = streamInfo
    }

    /**
     * A position that has no cached entry is always reported, whatever its status. For example, a
     * new entry with liveStatus 0 is reported as END.
     */
    private fun handlePositionStreamStatus(cacheStreamInfo: LiveInterconnectStreamInfo?, newStreamInfo: LiveInterconnectStreamInfo) {
        if (cacheStreamInfo == null) {
            LiveLogger.i(TAG, "handlePositionStreamStatus cacheStreamInfo == null")
            //如果直接开播 则回调的就开播信息
            notifyStreamInfoChange(newStreamInfo)
            return
        }
        // Same stream means sid and uid are both equal and nonzero. Only then are status, media
        // type and extension data compared.
        if (isSameStream(cacheStreamInfo, newStreamInfo)) {
            var statusChange: Boolean = false

            if (cacheStreamInfo.liveStatus != newStreamInfo.liveStatus) {
                LiveLogger.i(TAG, "handlePositionStreamStatus [cache uid : " + cacheStreamInfo.user.uid + " liveStatus : " + cacheStreamInfo.liveStatus + "] [newS uid: " + newStreamInfo.user.uid + " liveStatus : " + newStreamInfo.liveStatus + "]")
                statusChange = true
            }

            if (cacheStreamInfo.mediaType != newStreamInfo.mediaType) {
                LiveLogger.i(TAG, "handlePositionStreamStatus [cache uid : " + cacheStreamInfo.user.uid + " mediaType : " + cacheStreamInfo.mediaType + "] [newS uid: " + newStreamInfo.user.uid + " mediaType : " + newStreamInfo.mediaType + "]")
                statusChange = true
            }

            // The extension lists are compared by concatenating each element's toString, so the
            // same elements in a different order count as a change.
            var oldExt = ""
            for (extInfo in cacheStreamInfo.extStreamInfo) {
                oldExt += extInfo.toString()
            }

            var newExt = ""
            for (extInfo in newStreamInfo.extStreamInfo) {
                newExt += extInfo.toString()
            }
            if (newExt != oldExt) {
                LiveLogger.i(TAG, "handlePositionStreamStatus oldExt != newExt")
                statusChange = true
            }

            if (statusChange) {
                LiveLogger.i(TAG, "handlePositionStreamStatus statusChange")
                notifyStreamInfoChange(newStreamInfo)
            }

        } else {
            // The old stream is ended before the new one is announced. Example: uid 100 on
            // position 2 is replaced by uid 200, so uid 100 is reported as END and then uid 200
            // with its own status.
            LiveLogger.i(TAG, "cacheStreamInfo:" + JsonUtils.toJson(cacheStreamInfo) + ",newStreamInfo：" + JsonUtils.toJson(newStreamInfo))
            cacheStreamInfo.liveStatus = 0
            LiveLogger.i(TAG, "handlePositionStreamStatus cacheStreamInfo!=null")
            notifyStreamInfoChange(cacheStreamInfo)
            notifyStreamInfoChange(newStreamInfo)
        }
    }

    /**
     * 通知回调的 开播和下麦 位置的是哪个
     */
    private fun notifyStreamInfoChange(streamInfo: LiveInterconnectStreamInfo) {
        // An entry without a user triggers no callback and leaves liveStatusMap unchanged.
        if (streamInfo.user != null) {
            val position: Int = streamInfo.positionInfo.position
            // Any status other than 1 is treated as END.
            val liveStatus: LiveStatus = when (streamInfo.liveStatus) {
                0 -> LiveStatus.END
                1 -> LiveStatus.LIVING
                else -> LiveStatus.END
            }
            val mediaType: Int = streamInfo.mediaType
            val thunderSid: String = streamInfo.bzSid
            val thunderUid: Long = streamInfo.user.uid
            val mediaStreamId: String? = streamInfo.mediaStreamId
            val mediaStreamUid: String? = streamInfo.mediaStreamUid
            val uidList: List<Long> = arrayListOf<Long>().apply {
                add(streamInfo.user.uid)
            }
            val extendUri: String = "thunder://${thunderSid}/${streamInfo.user.uid}/"
            //连麦的协议目前只有Thunder，所以将这个协议写成固定的
            val uriList: MutableList<String> = arrayListOf<String>().apply {
                add(extendUri)
            }

            //抽象成拉流的总接口
            val playStreamInfo = LineStreamInfo(
                    0,
                    thunderSid,
                    thunderUid,
                    mediaStreamId,
                    mediaStreamUid,
                    uidList,
                    mediaType,
                    MediaProtocol.THUNDER_BOLOT,
                    uriList,
                    "source",0,0,0,0,"",streamInfo.extStreamInfo?.toList())


            LiveLogger.i(TAG, "notifyStreamInfoChange [position: $position, uid : ${streamInfo.user.uid},sid : ${streamInfo.bzSid},liveStatus: $liveStatus,mediaType: ${mediaTypeName(mediaType)}]")
            //判断用户的状态变化
            if (liveStatusMap[position] == null || liveStatusMap[position] != liveStatus) {
                micInfoListener?.getMicLiveStatusAction()?.invoke(position, streamInfo.user.uid, liveStatus, mediaType, playStreamInfo, streamInfo.user)
                liveStatusMap[position] = liveStatus

                //打点相关
                if (liveStatus == LiveStatus.LIVING) {
                    // On a LIVING transition for a uid that is not the channel owner, an end event
                    // is added under the primary key if one is running for that uid, and under the
                    // fallback key otherwise. A missing owner uid counts as not the owner.
                    val channelInfo = watchComponent.getComponentContext().getChannelInfo()
                    val ownerUid: Long? = channelInfo?.getOwnerUid()
                    if (ownerUid == null || thunderUid != ownerUid) {
                        if (StatisticsUtils.isEventRunning(UriConfig.instance.statEventKey(), thunderUid.toString())) {
                            StatisticsUtils.addEndEvent(UriConfig.instance.statEventKey(), "0", thunderUid.toString())
                        } else {
                            StatisticsUtils.addEndEvent(UriConfig.instance.fallbackStatEventKey(), "0", thunderUid.toString())
                        }
                    }
                }
            }

            //回调streamInfo
            micInfoListener?.getStreamChangeAction()?.invoke(position, liveStatus, mediaType, playStreamInfo, streamInfo.user)
        } else {
            //拉取流无效
            LiveLogger.i(TAG, "notifyStreamInfoChange streamInfo.user == null")
        }
    }

    /**
     * Fires when there is no cached entry or when positionStatus differs. Values outside 0 to 3
     * are reported as SEAT_EMPTY.
     */
    private fun handlePositionStatus(cacheStreamInfo: LiveInterconnectStreamInfo?, newStreamInfo: LiveInterconnectStreamInfo) {
        val newPositionStatus: Int = newStreamInfo.positionInfo.positionStatus
        if (cacheStreamInfo?.positionInfo?.positionStatus == null || cacheStreamInfo.positionInfo.positionStatus != newPositionStatus) {
            val action: MicStatusV2 = when (newPositionStatus) {
                0 -> MicStatusV2.SEAT_EMPTY
                1 -> MicStatusV2.SEAT_NORMAL
                2 -> MicStatusV2.SEAT_LOACKED
                3 -> MicStatusV2.SEAT_AUDIO_CLOSE
                else -> MicStatusV2.SEAT_EMPTY
            }
            val micInfo: MicInfoV2 = MicInfoV2(newStreamInfo, action)
            val position: Int = newStreamInfo.positionInfo.position
            LiveLogger.i(TAG, "handlePositionStatus $position, $action")
            micInfoListener?.getMicInfoAction()?.invoke(position, micInfo)
        }
    }

    /**
     * With no cached entry, the null clientStreamStatus never equals the new value, so this always
     * fires. Status 2 maps to background and every other value maps to foreground.
     */
    private fun handlePositionClientStreamStatus(cacheStreamInfo: LiveInterconnectStreamInfo?, newStreamInfo: LiveInterconnectStreamInfo) {
        if ((cacheStreamInfo?.user?.uid != newStreamInfo.user?.uid)
                || (cacheStreamInfo?.clientStreamStatus != newStreamInfo.clientStreamStatus)) {
            val clientStreamStatus: Int = newStreamInfo.clientStreamStatus
            val action: MicStatusV2 = when (clientStreamStatus) {
                0 -> MicStatusV2.SEAT_FOREGROUND
                2 -> MicStatusV2.SEAT_BACKGROUND
                else -> MicStatusV2.SEAT_FOREGROUND
            }
            val position: Int = newStreamInfo.positionInfo.position
            val micInfo: MicInfoV2 = MicInfoV2(newStreamInfo, action)
            LiveLogger.i(TAG, "handlePositionClientStreamStatus $position , $action")
            micInfoListener?.getMicInfoAction()?.invoke(position, micInfo)
        }
    }

    /**
     * Fires for any new position, because a null cached entry never equals the new type, and
     * whenever interconnectBzType changes.
     */
    private fun handlePositionBzTypeChange(cacheStreamInfo: LiveInterconnectStreamInfo?, newStreamInfo: LiveInterconnectStreamInfo) {
        if ((cacheStreamInfo?.interconnectBzType != newStreamInfo.interconnectBzType)) {
            val action: MicStatusV2 = MicStatusV2.SEAT_MIC_BZ_TYPE_CHANGE
            val position: Int = newStreamInfo.positionInfo.position
            val micInfo: MicInfoV2 = MicInfoV2(newStreamInfo, action)
            LiveLogger.i(TAG, "handlePositionClientStreamStatus $position , $action")
            micInfoListener?.getMicInfoAction()?.invoke(position, micInfo)
        }
    }

    /**
     * Skipped when neither entry has a user. A new position with a user always reports its media
     * type.
     */
    private fun handlePositionMediaTypeChange(cacheStreamInfo: LiveInterconnectStreamInfo?, newStreamInfo: LiveInterconnectStreamInfo) {
        if (cacheStreamInfo?.user == null && newStreamInfo.user == null) {
            return
        }
        if (cacheStreamInfo == null || cacheStreamInfo.mediaType != newStreamInfo.mediaType) {
            val action: MicStatusV2 = MicStatusV2.SEAT_MEDIA_TYPE_CHANGE
            val micInfo: MicInfoV2 = MicInfoV2(newStreamInfo, action)
            val position: Int = newStreamInfo.positionInfo.position
            LiveLogger.i(TAG, "handlePositionMediaTypeChange $position, $action, ${mediaTypeName(newStreamInfo.mediaType)}")
            micInfoListener?.getMicInfoAction()?.invoke(position, micInfo)
        }
    }

    /**
     * Fires when any compared user field differs, including a user appearing on or leaving the
     * seat.
     */
    private fun handlePositionUserInfoChange(cacheStreamInfo: LiveInterconnectStreamInfo?, newStreamInfo: LiveInterconnectStreamInfo) {
        if (cacheStreamInfo?.user == null && newStreamInfo.user == null) {
            return
        }
        val oldUser: LpfUser.UserInfo? = cacheStreamInfo?.user
        val newUser: LpfUser.UserInfo? = newStreamInfo.user
        if (!isSameUser(oldUser, newUser)) {
            val action: MicStatusV2 = MicStatusV2.SEAT_USER_INFO_CHANGE
            val micInfo: MicInfoV2 = MicInfoV2(newStreamInfo, action)
            val position: Int = newStreamInfo.positionInfo.position
            LiveLogger.i(TAG, "handlePositionUserInfoChange $position, $action")
            micInfoListener?.getMicInfoAction()?.invoke(position, micInfo)
        }
    }

    /**
     * A zero sid or uid never counts as a match. Example: two entries that both have sid 0 are
     * treated as different streams, giving END followed by a fresh report.
     */
    private fun isSameStream(info1: LiveInterconnectStreamInfo, info2: LiveInterconnectStreamInfo): Boolean {
        return ((info1.sid != 0L) && (info2.sid != 0L) && (info1.sid == info2.sid)
                && (info1.user != null) && (info2.user != null)
                && (info1.user.uid != 0L) && (info2.user.uid != 0L)
                && (info1.user.uid == info2.user.uid))
    }

    /**
     * Two null users count as the same user. If only one is null they differ. Otherwise the listed
     * fields are compared with ==.
     */
    private fun isSameUser(user1: LpfUser.UserInfo?, user2: LpfUser.UserInfo?): Boolean {
        return (user1 == null && user2 == null)
                || (user1 != null && user2 != null
                && user1.extend == user2.extend && user1.birthday == user2.birthday
                && user1.extend == user2.extend && user1.nickName == user2.nickName
                && user1.avatarUrl == user2.avatarUrl && user1.lpfExtend == user2.lpfExtend && user1.uid == user2.uid)
    }

    /**
     * Used only for logging. Unmapped numbers come back as their decimal string, for example 7
     * becomes "7".
     */
    private fun mediaTypeName(type: Int): String? {
        when (type) {
            0 -> return "MT_AV"
            1 -> return "MT_AUD"
            2 -> return "MT_VIDEO"
            3 -> return "MT_NONE"
        }
        return type.toString()
    }

    /**
     * Returns a new map holding the same entry objects, so changes to the map itself do not reach
     * the cache. It never returns null despite the nullable type.
     */
    fun getCacheStreamInfos(): HashMap<Int, LiveInterconnectStreamInfo>? {
        val dataCopy = HashMap<Int, LiveInterconnectStreamInfo>()
        for (entry in streamInfoCache.entries) {
            dataCopy[entry.key] = entry.value
        }
        return dataCopy
    }

    /**
     * Holds the three actions that the listener's DSL block registers. An action that was never
     * registered stays null, and the ?.invoke calls then skip it.
     */
    inner class MicInfoCallbacks : MicInfoListener {
        private var micInfoAction: ((Int, MicInfoV2) -> Unit)? = null
        private var streamChangeAction: ((Int, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo) -> Unit)? = null
        private var micLiveStatusAction: ((Int, Long, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo) -> Unit)? = null

        fun getMicInfoAction(): ((Int, MicInfoV2) -> Unit)? {
            return micInfoAction
        }

        fun getStreamChangeAction(): ((Int, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo) -> Unit)? {
            return streamChangeAction
        }

        fun getMicLiveStatusAction(): ((Int, Long, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo) -> Unit)? {
            return micLiveStatusAction
        }

        override fun onMicInfoChange(action: (Int, MicInfoV2) -> Unit) {
            micInfoAction = action
        }

        override fun onStreamChange(action: (Int, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo) -> Unit) {
            streamChangeAction = action
        }

        override fun onMicLiveStatusChange(action: (Int, Long, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo) -> Unit) {
            micLiveStatusAction = action
        }
    }

    companion object {
        private const val TAG = "MicPositionHandle"
    }

}
