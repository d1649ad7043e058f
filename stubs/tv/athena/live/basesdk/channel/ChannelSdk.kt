// Stand-in for the maker's live SDK channel SDK (tv.athena.live.basesdk.channel; not served by any registry).
package tv.athena.live.basesdk.channel

import android.os.Handler
import android.os.Looper
import com.hummer.im.model.id.ChatRoom
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps which channel chat rooms this user is in. Joining and leaving answer on the main thread;
 * no chat-room server is reached from here.
 */
object ChannelSdk {
    private val main = Handler(Looper.getMainLooper())
    private val joined = ConcurrentHashMap<Long, Long>()

    fun joinChannel(uid: Long, topSid: Long, callback: Callback.IJoinChannelCallback?) {
        if (uid <= 0 || topSid <= 0) {
            main.post { callback?.onFailed(-1, "invalid uid or sid") }
            return
        }
        joined[topSid] = uid
        main.post { callback?.onSuccess(0, topSid) }
    }

    fun leaveChannel(chatRoom: ChatRoom, callback: Callback.ILeaveChannelCallback?) {
        val topSid = chatRoom.id
        if (joined.remove(topSid) == null) {
            main.post { callback?.onFailed(-1, "not in channel $topSid") }
            return
        }
        main.post { callback?.onSuccess(0, topSid) }
    }

    /** After a leave: the stand-in keeps no per-room caches beyond the joined set, which leaveChannel updates. */
    fun clearAfterLeave() {
    }

    /** After a leave: nothing of the last room is kept to reset here. */
    fun resetAfterLeave() {
    }

    fun isInChannel(topSid: Long): Boolean = joined.containsKey(topSid)

    /** Forgets the chat room of a sid without answering anyone. */
    fun removeChatCore(topSid: Long) {
        joined.remove(topSid)
    }
}
