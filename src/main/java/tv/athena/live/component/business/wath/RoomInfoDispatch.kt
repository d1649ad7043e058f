/*
 * Buffers the latest room info snapshot and fans it out to callbacks registered per field, firing
 * each field's callback only when its value differs from the last one delivered. Callers register
 * callbacks through a lambda applied to the inner ListenerBuilder via setListenerBuilder.
 * updateRoomInfoV2 then splits a LiveRoomInfoV2 into business type, owner, channel info, extend,
 * close flag and live status, runs the per-field notifiers in that order, and finally passes the
 * whole object on. While no builder is set, updates wait in a one-slot cache that is replayed when
 * a builder arrives.
 */
package tv.athena.live.component.business.wath

import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.live.api.wath.RoomInfoV2Listener
import tv.athena.live.api.wath.bean.RoomInfoV2Wrapper
import tv.athena.live.utils.LiveLogger

class RoomInfoDispatch {

    /**
     * Null until setListenerBuilder gets a non-null lambda, and null again after reset or a null
     * registration; while it is null, updateRoomInfoV2 only caches.
     */
    private var mListenerBuilder: ListenerBuilder? = null

    /**
     * This field and the other last-value fields below hold what was last delivered to each
     * callback, so repeated snapshots whose parts are unchanged stay silent.
     */
    private var mOwUser: LpfUser.UserInfo? = null

    private var mChannelLiveInfo: LpfLiveinfo.ChannelLiveInfo? = null

    private var mRoomInfoExtend: String? = null

    /**
     * Starts false, so a first snapshot with channelClose false fires nothing, and only true
     * triggers the close callback at first.
     */
    private var mChannelCloseValue = false

    private var mLiveRoomInfoWrapper: RoomInfoV2Wrapper? = null

    /**
     * Holds only the most recent snapshot received without a listener, with its version in the
     * next field; an older pending snapshot is overwritten.
     */
    private var mCacheLiveRoomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2? = null

    private var mCacheLiveRoomInfoV2Time = 0L

    private val TAG = "RoomInfoDispatch"

    /**
     * -1 marks that no type has been delivered yet, so any real type fires the first time it
     * arrives.
     */
    private var mLastLiveType = -1

    private var mLiveStatusAction: Int? = -1

    /**
     * Forgets the listener and the type, owner, channel and extend history, so after a new
     * registration those fire again even for unchanged values; the close flag, live status and
     * cached snapshot are kept.
     */
    fun reset() {
        mListenerBuilder = null
        mLastLiveType = -1
        mOwUser = null
        mChannelLiveInfo = null
        mRoomInfoExtend = null
    }

    init {
        LiveLogger.info(TAG, "init")
    }

    /**
     * The lambda runs at once against a fresh ListenerBuilder, so every callback it registers is
     * in place before any replay happens.
     */
    fun setListenerBuilder(listener: ((RoomInfoV2Listener) -> Unit)?) {
        if (listener != null) {
            mListenerBuilder = ListenerBuilder().apply(listener)
            LiveLogger.info(TAG, "registerListenerBuilder")
            //ReNotify
            mCacheLiveRoomInfoV2?.let {
                LiveLogger.info(TAG, "ReNotify cache roomInfo")
                updateRoomInfoV2(it, mCacheLiveRoomInfoV2Time)
                mCacheLiveRoomInfoV2 = null
                mCacheLiveRoomInfoV2Time = 0L
            }
        } else {
            // A null lambda unregisters and also drops any pending snapshot, so a later
            // registration gets nothing replayed.
            mListenerBuilder = null
            mCacheLiveRoomInfoV2 = null
            mCacheLiveRoomInfoV2Time = 0L
        }
    }

    /**
     * Per-field notifiers run first, in this fixed order, then the full object is passed on; each
     * notifier stores its new value only if its callback exists.
     */
    fun updateRoomInfoV2(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2, version: Long) {

        if (mListenerBuilder == null) {
            LiveLogger.warn(TAG, "mListenerBuilder is null, set roomInfo to cache")
            mCacheLiveRoomInfoV2 = roomInfoV2
            mCacheLiveRoomInfoV2Time = version
            return
        }

        val liveBzType = roomInfoV2.liveBzType
        val owUser = roomInfoV2.owUser
        val channelInfo = roomInfoV2.channelInfo
        val extend = roomInfoV2.extend
        // Both values are null when channelInfo is null, and their notifiers then skip.
        val channelClose = roomInfoV2.channelInfo?.channelClose
        val status = roomInfoV2.channelInfo?.liveStatus

        notifyLiveBzTypeChange(liveBzType)

        notifyOwUserInfoChange(owUser)

        notifyChannelInfoChange(channelInfo)

        notifyRoomInfoV2ExtendChange(extend)

        notifyChannelCloseChange(channelClose)

        notifyLiveStatusChange(status)

        // Unlike the field notifiers, this passes the full snapshot on every call, whether or not
        // it changed, together with the caller's version.
        notifyRoomInfoV2Change(roomInfoV2, version)

        mLiveRoomInfoWrapper =
            RoomInfoV2Wrapper(liveBzType, owUser, channelInfo, extend, channelClose, status)
    }

    private fun notifyLiveStatusChange(status: Int?) {
        //推流状态的变化回调
        LiveLogger.info(TAG, "notifyLiveStatusChange $status -- $mLiveStatusAction")
        // Example: with -1 stored, status 1 fires and stores 1; a second snapshot with status 1 is
        // skipped until the status changes.
        if (status != null && mLiveStatusAction != status) {
            mListenerBuilder?.liveStatusAction?.let {
                it.invoke(status)
                mLiveStatusAction = status
            }
        }
    }

    private fun notifyRoomInfoV2Change(
        v: LpfLiveroomtemplateV2.LiveRoomInfoV2,
        version: Long
    ) {
        LiveLogger.info(TAG, "notifyLiveRoomInfoV2Change:${version}")
        mListenerBuilder?.roomInfoV2Action?.invoke(v, version)
    }

    /**
     * Compared against mChannelCloseValue. Example: with false stored, close true fires and stores
     * true, and a following true is skipped.
     */
    private fun notifyChannelCloseChange(close: Boolean?) {
        //流关闭回调
        if (close != null && mChannelCloseValue != close) {
            LiveLogger.info(TAG, "notifyChannelCloseChange $close -- $mChannelCloseValue")

            mListenerBuilder?.channelCloseAction?.let {
                it.invoke(close)
                // The value is stored only after the callback has run; with no close callback
                // registered it stays put, and the same change is seen again on a later snapshot.
                mChannelCloseValue = close
            }
        }
    }

    private fun notifyLiveBzTypeChange(type: Int?) {
        if (type != null && mLastLiveType != type) {
            LiveLogger.info(TAG, "notifyLiveBzTypeChange [$type : $mLastLiveType]")
            mListenerBuilder?.liveBzTypeAction?.let {
                it.invoke(type)
                mLastLiveType = type
            }
        }
    }

    /**
     * Owner and channel info are compared by their toString output, not by reference, so an object
     * whose string form matches the last delivered one does not fire; a null stored value compares
     * as the text null.
     */
    private fun notifyOwUserInfoChange(info: LpfUser.UserInfo?) {
        //房间用户信息回调
        if (info != null && mOwUser.toString() != info.toString()) {
            LiveLogger.info(TAG, "notifyOwUserInfoChange $info")
            mListenerBuilder?.ownUserInfoAction?.let {
                it.invoke(info)
                mOwUser = info
            }
        }

    }

    private fun notifyChannelInfoChange(info: LpfLiveinfo.ChannelLiveInfo?) {
        //流信息回调
        if (info != null && mChannelLiveInfo.toString() != info.toString()) {
            LiveLogger.info(TAG, "notifyChannelInfoChange $info")
            mListenerBuilder?.channelInfoAction?.let {
                it.invoke(info)
                mChannelLiveInfo = info
            }
        }
    }

    /**
     * A null extend never fires; any non-null string that differs from the stored one fires and is
     * stored.
     */
    private fun notifyRoomInfoV2ExtendChange(extend: String?) {
        //extend信息回调
        if (extend != null && mRoomInfoExtend.toString() != extend) {
            LiveLogger.info(TAG, "notifyRoomInfoV2ExtendChange $extend")
            mListenerBuilder?.roomInfoExtendAction?.let {
                it.invoke(extend)
                mRoomInfoExtend = extend
            }
        }
    }

    /**
     * Receives the registration lambda as its receiver. Each on... method stores its action and
     * replaces any earlier one, and the dispatcher reads the actions through the read-only
     * properties. Actions left unregistered stay null, and their notifiers do nothing.
     */
    inner class ListenerBuilder : RoomInfoV2Listener {
        var liveBzTypeAction: ((Int) -> Unit)? = null
            private set

        override fun onLiveBzTypeChange(action: (Int) -> Unit) {
            liveBzTypeAction = action
        }

        var ownUserInfoAction: ((LpfUser.UserInfo) -> Unit)? = null
            private set

        override fun onOwUserInfoChange(action: (LpfUser.UserInfo) -> Unit) {
            ownUserInfoAction = action
        }

        var channelInfoAction: ((LpfLiveinfo.ChannelLiveInfo) -> Unit)? = null
            private set

        override fun onChannelInfoChange(action: (LpfLiveinfo.ChannelLiveInfo) -> Unit) {
            channelInfoAction = action
        }

        var roomInfoExtendAction: ((String) -> Unit)? = null
            private set

        override fun onRoomInfoV2ExtendChange(action: (String) -> Unit) {
            roomInfoExtendAction = action
        }

        var channelCloseAction: ((Boolean) -> Unit)? = null
            private set

        override fun onChannelCloseChange(action: (Boolean) -> Unit) {
            channelCloseAction = action
        }

        var liveStatusAction: ((Int) -> Unit)? = null
            private set

        override fun onLiveStatusChange(action: (Int) -> Unit) {
            liveStatusAction = action
        }

        var roomInfoV2Action: ((LpfLiveroomtemplateV2.LiveRoomInfoV2, Long) -> Unit)? = null
            private set

        override fun onRoomInfoV2Change(action: (LpfLiveroomtemplateV2.LiveRoomInfoV2, Long) -> Unit) {
            roomInfoV2Action = action
        }
    }

}
