/*
 * Implements the chat room api by forwarding calls to the public screen controller owned by the
 * component's view model. It reaches that controller only after attach has stored the component's
 * view and view model. Before attach, the screen calls are skipped and getLastCount returns 0.
 * Sends read the current top sid through the view's manager state and fall back to 0. Each
 * add/remove pair sets one slot on the screen, or clears it with null.
 */
package tv.athena.live.component.business.chatroom

import androidx.lifecycle.Observer

import com.hummer.im.model.id.ChatRoom

import java.util.LinkedList

import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.chatroom.IChatInfo
import tv.athena.live.utils.LiveLogger
import tv.athena.live.component.business.chatroom.core.controller.PublicScreenImpl

class ChatRoomImpl : ChatRoomApi {
    override fun observerChatMessageForever(observer: Observer<LinkedList<IChatInfo>>) {
        LiveLogger.info(tag, "observerChatMessageForever ${viewModel?.screen}")
        viewModel?.screen?.observerChatMessageForever(observer)
    }

    override fun removeObserver(observer: Observer<LinkedList<IChatInfo>>) {
        LiveLogger.info(tag, "removeObserver ${viewModel?.screen}")
        viewModel?.screen?.removeObserver(observer)
    }

    override fun getLastCount(): Int {
       return viewModel?.screen?.lastCount?:0
    }

    private var tag = "ChatRoomImpl"
    override fun getApiKey(): Class<out ChatRoomApi> {
        return ChatRoomApi::class.java
    }

    private var view: ChatRoomView? = null
    private var viewModel: ChatRoomViewModel? = null
    /**
     * Reads back the view and view model that the base class created, so it must run after both
     * exist. ChatRoomComponent calls it from onAllComponentsReady.
     */
    fun attach(chatRoomComponent: ChatRoomComponent) {
        view = chatRoomComponent.getComponentView() as ChatRoomView?
        viewModel = chatRoomComponent.getComponentViewModel() as ChatRoomViewModel?
    }

    override fun sendMessageToSelf(msgType: Int, uid: Long, txt: String?, props: HashMap<String, String>?, data: Any?, callback: ChatRoomApi.Callback?) {
        // The sid is read live from the manager state rather than from the view model's stored
        // copy. With no view or context it is 0.
        val topSid = view?.context?.viewModel?.getTopSid() ?: 0L
        LiveLogger.info(tag, "sendMessageToSelf topSid = $topSid")
        viewModel?.screen?.sendMessageToSelf(msgType, topSid, uid, txt, props, data, callback)
    }

    override fun sendMessage(msgType: Int, uid: Long, userName: String, message: String, props: HashMap<String, String>?, callback: ChatRoomApi.Callback?) {
        val topSid = view?.context?.viewModel?.getTopSid() ?: 0L

        LiveLogger.info(tag, "sendMessage topSid = $topSid")
        // Here the sid is wrapped in a ChatRoom id. sendMessageToSelf passes the raw sid instead.
        viewModel?.screen?.sendMessageWithType(msgType, uid, ChatRoom(topSid), userName, message, props, callback)
    }

    override fun addMessageReceiveListener(listener: ChatRoomApi.IReceiveMessageCallback?) {
        // The screen holds a single listener, so this replaces any earlier one.
        viewModel?.screen?.setMessageReceiveListener(listener)
    }

    override fun removeMessageRecieveListener() {
        viewModel?.screen?.setMessageReceiveListener(null)
    }

    override fun addUserChatDisableCallback(callback: ChatRoomApi.IDisableCallback?) {
        viewModel?.screen?.setUserOperateCallback(callback)
    }

    override fun removeUserChatDisableCallback() {
        viewModel?.screen?.setUserOperateCallback(null)
    }

    override fun addSensitiveWordsCallback(callback: ChatRoomApi.ISensitiveWordsCallback?) {
        viewModel?.screen?.setSensitiveWordsCallback(callback)
    }

    override fun removeSensitiveWordsCallback() {
        viewModel?.screen?.setSensitiveWordsCallback(null)
    }
}
