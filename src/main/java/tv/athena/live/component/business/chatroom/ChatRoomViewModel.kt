/*
 * Drives the lifecycle of one public screen controller from the manager state. bind reads the top
 * sid, streamer id and user id, creates the screen at once if the sid is positive, and registers
 * observers for later sid and user changes. unbind destroys the screen if a sid was known and
 * removes both observers, so bind must come first.
 */
package tv.athena.live.component.business.chatroom

import androidx.lifecycle.Observer

import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.component.business.chatroom.core.controller.PublicScreenImpl
import tv.athena.live.utils.LiveLogger

class ChatRoomViewModel : IComponentViewModel {

    private var tag = "ChatRoomViewModel"
    private var topSid = 0L
    private var streamerId = 0L
    private var myUid = 0L

    /**
     * True once the screen exists for a sid. The sid-switch branch below requires it.
     */
    private var created = false

    private var context: ManagerState? = null

    val screen = PublicScreenImpl()

    fun bind(context: ManagerState) {
        this.context = context
        topSid = context.viewModel?.getTopSid() ?: 0
        streamerId = context.viewModel?.getStreamerId() ?: 0
        myUid = context.viewModel?.getMyUid() ?: 0

        if (topSid > 0) {
            created = true
            screen.onCreate(myUid, topSid, streamerId)
        }
        this.context?.viewModel?.observeTopSid(topSidObserver)
        this.context?.viewModel?.observeMyUid(userIdObserver)
    }


    fun unbind() {
        if (topSid > 0) {
            created = false
            screen.onDestroy()
            LiveLogger.info(tag, "current TopSid = $topSid")
        }
        this.context?.viewModel?.removeMyUidObserver(userIdObserver)
        this.context?.viewModel?.removeTopSidObserver(topSidObserver)
    }

    private val topSidObserver = object : Observer<Long> {
        override fun onChanged(sid: Long?) {
            sid?.let {
                // Handles the first positive sid when bind saw none. For example, with topSid 0
                // and sid 42, the screen is created for 42. Non-positive values are ignored.
                if (topSid == 0L && it > 0) {
                    topSid = it
                    created = true
                    screen.onCreate(myUid, topSid, streamerId)
                    LiveLogger.info(tag, "m new myUid = $myUid, TopSid  = $topSid, mStreamerId = $streamerId")
                } else if (it > 0) {
                    // Recreate the public screen only when an already created room switches to another top sid
                    if (topSid != it && topSid > 0 && created) {
                        // The old room's screen is torn down before a new one is created for the
                        // new sid. streamerId keeps the value read in bind, and myUid the latest user id.
                        screen.onDestroy()
                        topSid = it
                        created = true
                        screen.onCreate(myUid, topSid, streamerId)
                        LiveLogger.info(tag, "m new diffent TopSid  = $topSid")
                    }
                }
            }
        }
    }

    private val userIdObserver = object : Observer<Long> {
        override fun onChanged(uid: Long?) {
            // The stored uid is used by later onCreate calls, and the live screen is updated at
            // once.
            uid?.let {
                myUid = it
                screen.setCurrentUserId(it)
            }
        }
    }
}
