// Stand-in for the maker's live SDK public-screen controller (tv.athena.live.component.business.chatroom.core.controller; not served by any registry).
package tv.athena.live.component.business.chatroom.core.controller

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hummer.im.model.id.ChatRoom
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.chatroom.IChatInfo
import tv.athena.live.utils.LiveLogger
import tv.athena.service.api.event.BroadcastMessage
import java.util.LinkedList

/**
 * The room's public-screen message list. Messages sent here (to all or to oneself) are added to the
 * list in the order sent and handed to the receive listener; observers get the whole list after each
 * change. The list holds at most [MAX_MESSAGES] lines. Lines other members send reach the room as a
 * broadcast of the chat server (see [onChatBroadcast]).
 */
class PublicScreenImpl {
    private val main = Handler(Looper.getMainLooper())
    private val messages = MutableLiveData<LinkedList<IChatInfo>>(LinkedList())
    private var receiveListener: ChatRoomApi.IReceiveMessageCallback? = null
    private var disableCallback: ChatRoomApi.IDisableCallback? = null
    private var sensitiveWordsCallback: ChatRoomApi.ISensitiveWordsCallback? = null
    private var myUid = 0L
    private var topSid = 0L
    private var streamerId = 0L

    /** How many lines have been added since the screen was created. */
    var lastCount = 0
        private set

    fun onCreate(myUid: Long, topSid: Long, streamerId: Long) {
        this.myUid = myUid
        this.topSid = topSid
        this.streamerId = streamerId
        LiveLogger.info(TAG, "onCreate uid=$myUid topSid=$topSid streamer=$streamerId")
        ComponentRegistry.register(this)
    }

    fun onDestroy() {
        ComponentRegistry.unregister(this)
        LiveLogger.info(TAG, "onDestroy topSid=$topSid")
        topSid = 0L
        lastCount = 0
        set(LinkedList())
    }

    fun setCurrentUserId(uid: Long) {
        myUid = uid
    }

    fun observerChatMessageForever(observer: Observer<LinkedList<IChatInfo>>) = messages.observeForever(observer)

    fun removeObserver(observer: Observer<LinkedList<IChatInfo>>) = messages.removeObserver(observer)

    fun setMessageReceiveListener(listener: ChatRoomApi.IReceiveMessageCallback?) {
        receiveListener = listener
    }

    fun setUserOperateCallback(callback: ChatRoomApi.IDisableCallback?) {
        disableCallback = callback
    }

    fun setSensitiveWordsCallback(callback: ChatRoomApi.ISensitiveWordsCallback?) {
        sensitiveWordsCallback = callback
    }

    /** A line only this user sees. */
    fun sendMessageToSelf(msgType: Int, topSid: Long, uid: Long, txt: String?, props: HashMap<String, String>?, data: Any?, callback: ChatRoomApi.Callback?) {
        add(ChatExtendInfo(msgType, uid, null, txt, props))
        main.post { callback?.onSuccess() }
    }

    /** A line for the whole room. */
    fun sendMessageWithType(msgType: Int, uid: Long, chatRoom: ChatRoom, userName: String, message: String, props: HashMap<String, String>?, callback: ChatRoomApi.Callback?) {
        if (chatRoom.id <= 0) {
            main.post { callback?.onFail(-1, "no chat room") }
            return
        }
        add(ChatExtendInfo(msgType, uid, userName, message, props))
        main.post { callback?.onSuccess() }
    }

    /**
     * A line another member sent: server [CHAT_SERVER] broadcasts it as [CHAT_EVENT] to the room's
     * group (group id = top sid), the JSON of [ChatLine]. One's own lines were shown when sent.
     */
    @MessageBinding
    fun onChatBroadcast(event: BroadcastMessage) {
        if (event.serverName != CHAT_SERVER || event.funcName != CHAT_EVENT || topSid == 0L || event.groupId != topSid) return
        val line = try {
            Gson().fromJson(String(event.message, Charsets.UTF_8), ChatLine::class.java)
        } catch (e: JsonParseException) {
            LiveLogger.info(TAG, "bad chat line: ${e.message}")
            null
        }
        if (line == null || line.uid == myUid) return
        add(ChatExtendInfo(line.type, line.uid, line.nickName, line.message, line.props))
    }

    private class ChatLine(val type: Int, val uid: Long, val nickName: String?, val message: String?, val props: HashMap<String, String>?)

    private fun add(info: ChatExtendInfo) {
        main.post {
            val list = LinkedList(messages.value ?: LinkedList())
            lastCount++
            info.setRealPosition(lastCount)
            list.add(info)
            while (list.size > MAX_MESSAGES) list.removeFirst()
            set(list)
            receiveListener?.onReceive(info)
        }
    }

    private fun set(list: LinkedList<IChatInfo>) {
        if (Looper.myLooper() == Looper.getMainLooper()) messages.value = list else messages.postValue(list)
    }

    companion object {
        private const val TAG = "PublicScreenImpl"
        const val MAX_MESSAGES = 200
        const val CHAT_SERVER = "chatRoom"
        const val CHAT_EVENT = "chatMessageBroadcast"
    }
}
