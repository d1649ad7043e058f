/*
 * Shows the chat list used while linked, adding a tip for messages that mention the current user.
 * Each chat update goes to an optional listener and the base class, then is scanned past atMeIndex
 * for ChatExtendInfo entries whose "@user" equals the current user id. The first match fills and
 * shows the tip. Tapping it scrolls there, and scrolling records the pending mention's index, so
 * either one moves atMeIndex forward and later scans skip older mentions.
 */
package tv.athena.live.publicscreen.ui.widget

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.publicscreen.IPublicScreenCallback
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.UserIdUtils
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.api.chatroom.IChatInfo
import tv.athena.live.resources.publicscreen.R

/**
 * 连线时的公屏
 */
class MultiLivePublicScreen : PublicScreenFragment() {

    /**
     * Receives every non-null list before the base class does.
     */
    private var messageListener: ((List<IChatInfo>) -> Unit)? = null

    fun setMessageListener(listener: ((List<IChatInfo>) -> Unit)?) {
        messageListener = listener
    }

    /**
     * 我被@的那条消息的下标
     */
    private var atMeIndex = -1

    companion object {
        fun newInstance() = MultiLivePublicScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        FrameworkLog.logWarning("MultiLivePublicScreen", "onCreateView.")
        return inflater.inflate(R.layout.multi_live_chatroom_layout, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds 2.5dp above and below each item, giving 5dp between neighbours.
        requireView().findViewById<RecyclerView>(R.id.chat_ry)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.run {
                        top = DisplayUtils.dpToPx(2.5F)
                        bottom = DisplayUtils.dpToPx(2.5F)
                    }
                }
            })

        // Only a parent implementing IPublicScreenCallback is told loading finished; any other
        // parent is ignored.
        when (val parent = parentFragment) {
            is IPublicScreenCallback -> parent.onLoadFinish()
        }

    }

    override fun onChatMessageChange(list: List<IChatInfo>?) {
        if (list == null) {
            return
        }
        messageListener?.invoke(list)
        // The scan starts after atMeIndex: with -1 it covers the whole list, with 5 it starts at
        // index 6, and an index at or past the end yields nothing.
        val atMeMessages =
            list.size.let { size -> (atMeIndex + 1).let { if (it >= 0 && size > it) list.subList(atMeIndex + 1, list.size) else emptyList() } }
                .asSequence().filter {
                    it is ChatExtendInfo
                }.filter {
                    // A non-numeric "@user" value makes toLong throw, which counts as no match.
                    try {
                        (it as ChatExtendInfo).mInfoMap?.get("@user")?.toLong() == UserIdUtils.getUserId()
                    } catch (e: NumberFormatException) {
                        false
                    }
                }.toList()
        // The base class receives every list; a mention also shows the tip.
        super.onChatMessageChange(list)
        if (atMeMessages.isNotEmpty()) {
            val info = atMeMessages.first() as ChatExtendInfo
            // Prefers the nickname in the info map and falls back to the sender nickname field.
            val sender = info.mInfoMap["nickName"] ?: info.mSenderNickName

            requireView().findViewById<TextView>(R.id.tv_chat_news).text =
                String.format(getString(R.string.at_me_tip), sender)
            requireView().findViewById<TextView>(R.id.tv_chat_news).visibility = View.VISIBLE
            // Tapping the tip jumps to the message that mentions the current user
            requireView().findViewById<TextView>(R.id.tv_chat_news).setOnClickListener {
                adapter?.run {
                    // The index is looked up at tap time because the adapter list may have changed
                    // since the tip was shown, and a message no longer present leaves the tip
                    // untouched.
                    val position = chatInfos.indexOf(info)
                    val count = itemCount
                    if (position >= 0 && count > position) {
                        requireView().findViewById<RecyclerView>(R.id.chat_ry).scrollToPosition(position)
                        // Recording the position makes later scans start after this mention.
                        atMeIndex = position
                        it.visibility = View.GONE
                        it.setOnClickListener(null)
                    }
                }
            }
        }

    }

    /**
     * When the list scrolls while a mention is pending, its adapter index becomes atMeIndex and
     * the tip stops reacting to taps, though its visibility is left as it is.
     */
    override fun handleScrollState(recyclerView: RecyclerView, newState: Int) {
        super.handleScrollState(recyclerView, newState)
        adapter?.run {
            val l = getAtMessageList()
            if (l.isNotEmpty()) {
                atMeIndex = chatInfos.indexOf(l.first())
                requireView().findViewById<TextView>(R.id.tv_chat_news).setOnClickListener(null)
            }
        }
    }

    /**
     * Applies the same mention filter as onChatMessageChange to the adapter's own chatInfos; a
     * missing adapter or list gives an empty result.
     */
    private fun getAtMessageList(): List<IChatInfo> {
        adapter?.run {
            chatInfos?.let { data ->
                return data.subList((atMeIndex + 1).let {
                    if (it >= 0 && data.size > it) {
                        atMeIndex + 1
                    } else {
                        // This returns from getAtMessageList itself, not only from the lambda,
                        // when the start index is out of range.
                        return emptyList()
                    }
                }, data.size).asSequence().filter {
                    it is ChatExtendInfo
                }.filter {
                    try {
                        (it as ChatExtendInfo).mInfoMap?.get("@user")?.toLong() == UserIdUtils.getUserId()
                    } catch (e: NumberFormatException) {
                        false
                    }
                }.toList()
            }
        }
        return emptyList()
    }
}
