/*
 * Maps a RecyclerView view type to a chat-row view holder for the multi-live public screen. Two
 * types inflate the same text layout and differ only in whether translation is on; two others give
 * a system-notice holder and a sticker holder. Any other type yields null, which the caller must
 * handle.
 */
package tv.athena.live.publicscreen.ui.viewholder.multilive

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder

import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.chatroom.resources.R

/**
 * @package tv.athena.live.publicscreen.ui.viewholder.multilive
 **/
object MultiLiveViewHolderFactory {

    fun createViewHolder(adapter: RecyclerView.Adapter<*>, viewType: Int, parent: ViewGroup): BaseViewHolder<ChatExtendInfo>? {
        return when (viewType) {
            // Uses the default needTranslate = true, so bind may start a translation request.
            2333 -> {
                MultiLiveTextHolder(adapter, parent.context,
                        LayoutInflater.from(parent.context).inflate(R.layout.chatroom_item_multi_live_text, parent, false))
            }
            2334 -> {
                // Passes needTranslate = false, so bind stops after setting the message text and
                // never shows the translation views.
                MultiLiveTextHolder(adapter, parent.context,
                        LayoutInflater.from(parent.context).inflate(R.layout.chatroom_item_multi_live_text, parent, false), false)
            }
            2335 -> {
                MultiLiveSystemNoticeHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.chatroom_item_multi_live_system_notice,
                        parent,
                        false))
            }
            2336 -> {
                MultiLiveStickerHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.chatroom_item_multi_live_sticker,
                        parent,
                        false))
            }
            else -> null
        }
    }
}
