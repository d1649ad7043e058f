/*
 * Binds a system notice row. It stores the info in the item view's tag and puts the info's message
 * into the notice TextView; with null info, the text is set to null.
 */
package tv.athena.live.publicscreen.ui.viewholder.multilive

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnovel.live.publicscreen.viewholder.BaseViewHolder
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.common.res.R

class MultiLiveSystemNoticeHolder(context: Context, itemView: View) : BaseViewHolder<ChatExtendInfo>(context, itemView) {

    private val context3 = context

    override fun bind(messageBase: ChatExtendInfo?) {
        itemView.tag = messageBase
        val message = itemView.findViewById<TextView>(R.id.systemNotice)
        message?.apply {
            this.text = messageBase?.message
        }
    }
}
