/*
 * Tracks the room id, streamer uid and own uid from the shared component context, and decides when
 * ChannelImpl joins or leaves. initialize seeds the ids, joins at once if a room id is known, then
 * subscribes to room-id and self-uid changes. release leaves and unsubscribes. The joined flag
 * records whether a join was last issued, so the observers avoid joining twice.
 */
package tv.athena.live.component.business.channel

import androidx.lifecycle.Observer
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.component.business.channel.core.ChannelImpl
import tv.athena.live.utils.LiveLogger

class ChannelViewModel : IComponentViewModel {

    val channelImpl = ChannelImpl()

    private var topSid = 0L
    private var streamerUid = 0L
    private var myUid = 0L
    private var joined = false
    private var componentContext: ManagerState? = null
    private val logTag = "ChannelViewModel"

    /**
     * Null or non-positive ids are ignored. The first positive id joins; e.g. topSid 0 then 5
     * joins room 5. A different id while joined, say 5 then 7, leaves room 5 and joins 7, and the
     * same id again does nothing.
     */
    private val topSidObserver: Observer<Long?> = object : Observer<Long?> {
        override fun onChanged(t: Long?) {
            t?.let { topSidId ->
                if (topSid == 0L &&  topSidId > 0L) {
                    topSid = topSidId
                    joined = true
                    channelImpl.onCreate(myUid, topSid, streamerUid)
                    LiveLogger.info(logTag, "m new TopSid  = $topSid, mStreamerId = $streamerUid")
                } else if (topSidId > 0L && topSid != topSidId && topSid > 0L && joined) {
                    channelImpl.onDestroy()
                    topSid = topSidId
                    joined = true
                    channelImpl.onCreate(myUid, topSid, streamerUid)
                    LiveLogger.info(logTag, "m new diffent TopSid  = $topSid")
                }
            }
        }
    }

    /**
     * Uid changes only act once a positive room id is known.
     */
    private val selfUidObserver: Observer<Long?> = object : Observer<Long?> {
        override fun onChanged(t: Long?) {
            t?.let {
                if (topSid <= 0L) {
                    LiveLogger.info(logTag, "invalidate mTopSid = 0")
                    return@let
                }

                // Leave unless the uid is the one already in use
                if (t > 0L && !(myUid != 0L && myUid == t)) {
                    if (joined) {
                        LiveLogger.info(logTag, "selfUid changed onDestroy")
                        channelImpl.onDestroy()
                        joined = false
                    }
                }

                // Also rejoins when the room was left earlier, as long as the uid is positive.
                if (t > 0L && !joined) {
                    LiveLogger.info(logTag, "selfUid changed onCreate")
                    myUid = t
                    joined = true
                    channelImpl.onCreate(myUid, topSid, streamerUid)
                }
            }
        }
    }

    fun initialize(context: ManagerState) {
        componentContext = context
        topSid = context.viewModel?.topSid ?: 0L
        streamerUid = context.viewModel?.streamerUid ?: 0L
        myUid = context.viewModel?.myUid ?: 0L

        // The context is handed over before any join, so ChannelImpl already has it during
        // onCreate.
        channelImpl.setComponentContext(context)
        if (topSid > 0L) {
            joined = true
            channelImpl.onCreate(myUid, topSid, streamerUid)
        }

        context.viewModel?.addTopSidObserver(topSidObserver)
        context.viewModel?.addSelfUidObserver(selfUidObserver)
    }

    /**
     * Leaves only if a room id was ever known. Observers are removed through the stored context,
     * so initialize must have run for them to be detached.
     */
    fun release() {
        if (topSid > 0L) {
            joined = false
            channelImpl.onDestroy()
            LiveLogger.info(logTag, "current TopSid = $topSid")
        }
        componentContext?.viewModel?.removeTopSidObserver(topSidObserver)
        componentContext?.viewModel?.removeSelfUidObserver(selfUidObserver)
    }
}
