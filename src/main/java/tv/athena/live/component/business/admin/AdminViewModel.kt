/*
 * Keeps a user permission session open for the current top channel and user. It starts the session
 * in attach, restarts it when the top sid or self uid changes, and ends it in release. Initial ids
 * are read from the manager state's view model, and later changes arrive through two observers.
 * The active flag records whether permission.onCreate has run without a matching onDestroy, which
 * prevents a second start on top of a running session.
 */
package tv.athena.live.component.business.admin

import androidx.lifecycle.Observer
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.component.business.admin.core.IUserPermission
import tv.athena.live.component.business.admin.core.UserPermissionImpl
import tv.athena.live.utils.LiveLogger

class AdminViewModel : IComponentViewModel {
    var topSid: Long = 0
    var selfUid: Long = 0
    var streamerId: Long = 0
        private set
    val permission: IUserPermission?
    private var active: Boolean = false
        private set


    private var context: ManagerState? = null
    val tag: String = "AdminViewModel"

    init {
        permission = UserPermissionImpl()
    }

    /**
     * Example: with topSid 0, the value 123 arrives and the session starts for 123. When 456
     * arrives while active, the session is destroyed and recreated for 456. Zero, negative or
     * repeated sids change nothing.
     */
    private val topSidObserver: Observer<Long> = object : Observer<Long> {
        override fun onChanged(l: Long?) {
            l?.run {
                val sid = this
                if (topSid == 0L && sid > 0) {
                    topSid = sid
                    active = true
                    permission?.onCreate(selfUid, topSid, streamerId)
                    LiveLogger.info(tag, "m new TopSid  = $topSid, mStreamerId = $streamerId")
                } else if (sid > 0 && topSid != sid && topSid > 0 && active) {
                    permission?.onDestroy()
                    topSid = sid
                    active = true
                    permission?.onCreate(selfUid, topSid, streamerId)
                    LiveLogger.info(tag, "m new diffent TopSid  = $topSid")
                }
            }
        }
    }
    
    private val selfUidObserver: Observer<Long> = object : Observer<Long> {
        override fun onChanged(l: Long?) {
            l?.run {
                val uid = this
                if (topSid <= 0L) {
                    LiveLogger.info(tag, "invalidate mTopSid = 0")
                    return
                }

                // Example: with selfUid 100 and active, uid 200 arrives, so this block ends the
                // session and the next block restarts it for 200. Uid 100 arriving again changes
                // nothing, and uid 0 is ignored.
                if (uid > 0 && !(selfUid != 0L && selfUid == uid) && active) {
                    LiveLogger.info(tag, "selfUid changed onDestroy")
                    permission?.onDestroy()
                    active = false
                }
                if (uid > 0 && !active) {
                    LiveLogger.info(tag, "selfUid changed onCreate")
                    selfUid = uid
                    active = true
                    permission?.onCreate(selfUid, topSid, streamerId)
                }
            }
        }
    }

    /**
     * The ids are snapshotted before the observers are registered, so a later emission equal to
     * the snapshot leaves the session alone.
     */
    fun attach(context: ManagerState) {
        this.context = context
        topSid = context.viewModel?.topSid?.run {
            this
        } ?: kotlin.run {
            0L
        }
        streamerId = context.viewModel?.streamerId ?: 0L
        selfUid = context.viewModel?.selfUid ?: 0L
        if (topSid > 0) {
            active = true
            permission?.onCreate(selfUid, topSid, streamerId)
        }
        this.context?.viewModel?.observeTopSid(topSidObserver)
        this.context?.viewModel?.observeSelfUid(selfUidObserver)
    }

    fun release() {
        // A session exists only when a top sid was set, so onDestroy is skipped otherwise; topSid
        // keeps its value afterwards.
        if (topSid > 0) {
            active = false
            permission?.onDestroy()
            LiveLogger.info(tag, "current TopSid = $topSid")
        }
        context?.viewModel?.removeObserver(topSidObserver)
        context?.viewModel?.removeObserver(selfUidObserver)
    }

}
