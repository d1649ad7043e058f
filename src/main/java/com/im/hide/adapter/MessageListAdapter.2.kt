package com.im.hide.adapter

import android.view.View
import android.widget.ImageView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import com.hummer.im.model.chat.Message
import com.im.hide.event.ListVideoClickEvent
import com.im.hide.model.ChatMessage
import tv.athena.core.axis.a_2

class MessageListAdapter {
    class VideoClickListener(
        private val imageView: ImageView,
        private val adapter: MessageListAdapter,
        private val message: Message,
        private val url: String,
        private val holder: CommonViewHolder,
        private val finalData: ChatMessage
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The event is reported only when logging is enabled and the message is a private
            // album message; the click is still published in every case.
            if (BasicConfig.getInstance().isLoggingEnabled() && adapter.isPrivateAlbumMessage(message)) {
                // The double-bang throws if no IEventReporter is registered, so the publish below
                // would not run.
                a_2.a.a(IEventReporter::class.java)!!.reportEvent("10713", "0001")
            }
            // isPrivateAlbumMessage is evaluated again here instead of reusing the result from the
            // check above.
            RxBus.getDefault().publish(ListVideoClickEvent(message, imageView, adapter.isPrivateAlbumMessage(message)))
        }
    }
}
