/*
 * Holds the chat's messages and binds each one to the single item_chat_message row of a
 * RecyclerView. A bind aligns the row to the end for the user's own messages and to the start for
 * the peer's. It then fills the text, turning notice-type contents into spannable text whose
 * tappable part routes through ServiceAxis services, and shows an image when the content carries a
 * URL. Image taps go out as RxBus events, avatar taps go to the onAvatarClick callback, and taps
 * on a peer's gift request go to the gift service. Only setMessages, addMessage and removeMessage
 * send change notifications; editing messages directly sends none.
 */
package com.im.hide.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.hummer.im.model.chat.contents.Image
import com.hummer.im.model.chat.contents.Text
import com.im.hide.R
import com.im.hide.customcontent.AlbumReviewResultNotifyContent
import com.im.hide.customcontent.AnchorRankSystemMsgContent
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.BonusCompleteNotifyContent
import com.im.hide.customcontent.CoinsGetForInviteContent
import com.im.hide.customcontent.CustomChargeNotifyContactContent
import com.im.hide.customcontent.CustomChargeNotifyContent
import com.im.hide.customcontent.CustomImageContent
import com.im.hide.customcontent.CustomMomentGradeContent
import com.im.hide.customcontent.CustomTextContent
import com.im.hide.customcontent.UserLevelChangeContent
import com.im.hide.utils.MessageUtils
import com.im.hide.utils.MessageUtils2
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.api.IRichLevelService
import com.dorvarex.callme.hostmatch.IHostMatchService
import com.dorvarex.callme.moment.ICallmeMomentService
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.share.IShareService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.IHostClientService
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.GiftSendUser
import com.hummer.im.model.chat.Message
import com.im.hide.model.ChatMessage
import com.im.hide.event.ListVideoClickEvent
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.im.api.IIMUI
import com.im.api.model.ChatMsgExtraBean
import com.im.hide.AppResources
import com.im.hide.event.ListImageClickEvent
import com.im.hide.event.ListTranslateClickEvent
import com.im.hide.model.AlbumReviewResultData
import com.im.hide.model.AnchorRankSystemMsgInfo
import com.im.hide.model.CustomChargeNotifyContactInfo
import com.im.hide.model.CustomChargeNotifyInfo
import com.im.hide.model.CustomMomentGradeContactInfo
import com.im.hide.model.UserInfoCardInfo
import com.im.hide.utils.EventStatistics
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import kotlin.jvm.internal.Ref
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil
import tv.athena.util.NetworkUtils

typealias TextUrlHandler = (context: Context, url: String) -> Unit

/**
 * getItemViewType is not overridden, so every row shares one layout; each bind therefore resets
 * visibility and listeners that a recycled row may still carry from another message.
 */
class MessageListAdapter : RecyclerView.Adapter<MessageListAdapter.MessageHolder>() {

    /** The chat's messages, oldest first. */
    val messages = ArrayList<ChatMessage>()

    /**
     * Written only through setOppositeUserInfo, which rebinds every row after the change.
     */
    private var opposite: UserInfo? = null

    /** The chat peer, shown on the peer's messages. */
    val oppositeUserInfo: UserInfo?
        get() = opposite

    /** Runs when a peer avatar is clicked. */
    var onAvatarClick: ((UserInfo?) -> Unit)? = null

    /**
     * The avatar listener reads the peer when it is clicked, not when it is bound, so a click
     * after this call already passes the new value.
     */
    fun setOppositeUserInfo(info: UserInfo?) {
        opposite = info
        notifyDataSetChanged()
    }

    /**
     * Element references are copied into the adapter's own list, so later changes to the passed
     * list are not shown until this is called again.
     */
    fun setMessages(list: List<ChatMessage>) {
        messages.clear()
        messages.addAll(list)
        notifyDataSetChanged()
    }

    fun addMessage(message: ChatMessage) {
        // Upserts by uuid. With three messages and a match at index 1, that entry is replaced and
        // row 1 is refreshed; with no match the message is appended at index 3 and row 3 is
        // inserted. Only the first match is replaced, and because == treats two nulls as equal, a
        // null uuid matches the first message whose uuid is also null.
        val at = messages.indexOfFirst { it.message.uuid == message.message.uuid }
        if (at >= 0) {
            messages[at] = message
            notifyItemChanged(at)
        } else {
            messages.add(message)
            notifyItemInserted(messages.size - 1)
        }
    }

    fun removeMessage(uuid: String?) {
        // Removes only the first message with this uuid and does nothing when none matches; a null
        // argument removes the first message whose uuid is null.
        val at = messages.indexOfFirst { it.message.uuid == uuid }
        if (at >= 0) {
            messages.removeAt(at)
            notifyItemRemoved(at)
        }
    }

    /**
     * Any message that MessageUtils does not recognise as sent by the user counts as the peer's.
     */
    fun isOppositeMessage(message: Message): Boolean = !MessageUtils.isSelfMessage(message)

    /**
     * Gives true only when the extra parses and its isPrivateAlbum is exactly 1; a missing extra
     * gives false.
     */
    fun isPrivateAlbumMessage(message: Message): Boolean = MessageUtils.parseExtra(message)?.isPrivateAlbum == 1

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder =
        MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = messages[position].message
        val mine = MessageUtils.isSelfMessage(message)
        // Rows are laid out from the end for own messages and from the start for the peer's.
        holder.itemView.findViewById<LinearLayout>(R.id.chat_message_root)!!.gravity = if (mine) Gravity.END else Gravity.START
        val avatar = holder.itemView.findViewById<ImageView>(R.id.chat_message_avatar)!!
        avatar.visibility = if (mine) View.GONE else View.VISIBLE
        // A new listener is made on every bind. It keeps the adapter rather than a position, so it
        // needs no update when rows move.
        avatar.setOnClickListener(AvatarClickListener(this))
        val text = holder.itemView.findViewById<TextView>(R.id.chat_message_tv)!!
        val content = message.content
        val notice = noticeText(holder.itemView.context, message)
        // A notice takes priority. After that come the raw text of Hummer Text and custom text
        // contents, and for every other content type the preview text from MessageUtils2.
        text.text = notice ?: when (content) {
            is Text -> content.text
            is CustomTextContent -> content.text
            else -> MessageUtils2.getPreviewText(message)
        }
        // A notice's link is tapped through its span.
        if (notice != null) text.movementMethod = LinkMovementMethod.getInstance()
        // A gift the peer asks for is sent by tapping the request.
        val askGift = (content as? AskGiftMessageContent)?.takeUnless { it.isMeSend(message) }
        // Only requests from the peer are kept by takeUnless, and a request whose gift info is
        // null gets no listener.
        val gift = askGift?.getGiftInfo()
        // Passing null clears any gift listener left on a recycled row.
        text.setOnClickListener(if (gift != null) GiftClickListener(askGift.getUser(), gift) else null)
        val image = holder.itemView.findViewById<ImageView>(R.id.chat_message_iv)!!
        // Hummer images give originUrl and custom images give imageUrl; any other content yields
        // null, which hides the image.
        val imageUrl = (content as? Image)?.originUrl ?: (content as? CustomImageContent)?.imageUrl
        if (imageUrl.isNullOrEmpty()) {
            image.visibility = View.GONE
            // Clears a listener the recycled row may still hold, so a hidden image cannot fire a
            // click.
            image.setOnClickListener(null)
        } else {
            image.visibility = View.VISIBLE
            // Glide ties the load to the view, and loading into the same view replaces an earlier
            // request, so a recycled row does not show a stale picture.
            Glide.with(image).load(imageUrl).into(image)
            image.setOnClickListener(ImageClickListener(image, this, message))
        }
    }

    /** A notice's text with the span its content is made for over the part to tap; null for other messages. */
    private fun noticeText(context: Context, message: Message): CharSequence? {
        // Notices are built up piece by piece here; a content type that is not a notice returns
        // null and nothing built is used.
        val text = SpannableStringBuilder()
        // Appends one part with its span covering exactly that part. EXCLUSIVE_EXCLUSIVE keeps
        // text appended afterwards out of the tappable range, and a null part becomes an empty
        // span that cannot be tapped.
        fun link(part: String?, span: Any) = text.append(part ?: "", span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        when (val content = message.content) {
            is CustomChargeNotifyContent -> {
                // Reads as: nickname (opens a chat), space, recharge text, space, amount (coloured
                // only), space, coins text, and then the contact link joined directly with no
                // space before it.
                link(content.data.nickName, ChargeNotifyChatSpan(context, content.data))
                text.append(" ").append(context.getString(R.string.str_successfully_recharge)).append(" ")
                link(content.data.amount.toString(), PlainTextSpan())
                text.append(" ").append(context.getString(R.string.str_successfully_recharge_coins))
                link(context.getString(R.string.str_click_to_contact), ChargeNotifyChatReportSpan(context, content.data))
            }
            is BonusCompleteNotifyContent -> {
                // Reads as: prefix, " @", then the nickname, which opens a chat with that user,
                // then a space and the suffix.
                text.append(context.getString(R.string.im_bonus_complete_text_prefix)).append(" @")
                link(content.data.nickName, ChargeNotifyChatSpan(context, content.data))
                text.append(" ").append(context.getString(R.string.im_bonus_complete_text_suffix))
            }
            is CustomChargeNotifyContactContent -> {
                // The preview text comes first and the WhatsApp link follows after a space.
                text.append(MessageUtils2.getPreviewText(message)).append(" ")
                link(content.data.whatsapp, WhatsAppContactSpan(content.data, context))
            }
            is CoinsGetForInviteContent -> {
                // The normal text is shown first and the highlighted text after it is the part
                // that opens sharing.
                text.append(content.data.normalText)
                link(content.data.highLightText, InviteShareSpan(context))
            }
            is UserLevelChangeContent -> link(MessageUtils2.getPreviewText(message), UserLevelSpan(context))
            is CustomMomentGradeContent -> link(MessageUtils2.getPreviewText(message), MomentGradeSpan(context, content.data))
            is AlbumReviewResultNotifyContent -> link(MessageUtils2.getPreviewText(message), AlbumReviewSpan(context, content.getReviewResult() ?: return null))
            is AnchorVideoReviewFailNotifyContent -> {
                text.append(content.data.text).append(" ")
                link(content.data.clickText, AnchorVideoReviewSpan(context))
            }
            is AnchorRankSystemMsgContent -> {
                text.append(content.data.content).append(" ")
                link(content.data.actionDesc, RankSystemMsgSpan(context, content.data))
            }
            else -> return null
        }
        // The builder itself is returned as the CharSequence.
        return text
    }

    /**
     * Holds no view references, so every bind looks its views up again with findViewById.
     */
    class MessageHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Read once, on first access, from the application context's locale.
     */
    private val localLanguage: String by lazy {
        BasicConfig.getAppContext().resources.configuration.locale.language
    }

    /**
     * Only colours its part without an underline; tapping it does nothing.
     */
    private class PlainTextSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#6A0EFF")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
        }
    }

    /**
     * Opens the share flow; when the service is missing, only the log line runs.
     */
    private class InviteShareSpan(val context: Context) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1888FD")
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            ServiceAxis.instance.getService(IShareService::class.java)?.toShareApp(context)
            LogHelper.logError(TAG, "CoinsGetForInvite Click")
        }
    }

    private class UserLevelSpan(val context: Context) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1888FD")
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            LogHelper.logError(TAG, "UserLevelChange Click")
            ServiceAxis.instance.getService(IRichLevelService::class.java)?.toRichLevelPage(context)
        }
    }

    private class MomentGradeSpan(val context: Context, private val info: CustomMomentGradeContactInfo) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1888FD")
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            LogHelper.logError(TAG, "MomentGradeInfo Click")
            ServiceAxis.instance.getService(ICallmeMomentService::class.java)?.openMomentDetailActivity(context, info.momentId.toString())
        }
    }

    /**
     * Opens a chat with info.uid and auto-reply turned on; each step uses ?., so a missing service
     * or builder ends the chain quietly.
     */
    private class ChargeNotifyChatSpan(val context: Context, private val info: CustomChargeNotifyInfo) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FFA800")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            val iimui = ServiceAxis.instance.getService(IIMUI::class.java)
            iimui?.applyChatActivityBuilder(context,info.uid)
                ?.setAutoReply(true)?.startChat()
        }
    }

    /**
     * Opens the same chat as ChargeNotifyChatSpan and also reports an event, even when the chat
     * could not be opened.
     */
    private class ChargeNotifyChatReportSpan(val context: Context, private val info: CustomChargeNotifyInfo) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1888FD")
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            val iimui = ServiceAxis.instance.getService(IIMUI::class.java)
            iimui?.applyChatActivityBuilder(context,info.uid)
                ?.setAutoReply(true)?.startChat()
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("20402","0001",null)
        }
    }

    /**
     * Acts only when whatsapp is non-null, and passes that number to the guest client service.
     */
    private class WhatsAppContactSpan(private val info: CustomChargeNotifyContactInfo, val context: Context) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1888FD")
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            info.whatsapp?.let { whatsapp ->
                ServiceAxis.instance.getService(IGuestClientService::class.java)?.contactUsByWhatsApp(context,whatsapp)
            }
        }
    }

    /**
     * The album page receives true only when albumCategory equals 1.
     */
    private class AlbumReviewSpan(val context: Context, val data: AlbumReviewResultData) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1888FD")
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            ServiceAxis.instance.getService(IPersonalPageService::class.java)?.toPersonalAlbumActivity(context, data.albumCategory == 1)
        }
    }

    private class AnchorVideoReviewSpan(val context: Context) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1888FD")
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            LogHelper.logWarning(TAG, "AnchorVideoReviewFailNotifyInfo onClick")
            ServiceAxis.instance.getService(IHostMatchService::class.java)?.anchorVideoRecord(context)
        }
    }

    /**
     * Requires the context to be an Activity, because the route call casts it and the cast throws
     * for any other context.
     */
    private class RankSystemMsgSpan(val context: Context, private val info: AnchorRankSystemMsgInfo) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // Takes its colour from app resources, unlike the other spans, which parse a literal.
            ds.color = context.resources.getColor(AppResources.ColorIds.blue_1888fd)
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            LogHelper.logWarning(TAG, "RankSystemMsg onClick")
            ServiceAxis.instance.getService(IOperationApi::class.java)?.route(info.actionUrl, context as Activity)
        }
    }

    /**
     * Reads extraBean.element only when clicked, so the event carries whatever the shared
     * reference holds at that moment.
     */
    private class TranslateClickListener(
        private val message: Message,
        private val view: View,
        private val extraBean: Ref.ObjectRef<ChatMsgExtraBean?>,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(clicked: View?) {
            RxBus.getDefault().post(ListTranslateClickEvent(message, view, extraBean.element, position))
        }
    }

    /**
     * Both outcomes are logged and reported with their own event code.
     */
    private class GiftSendCallback : IGiftRequestCallback<SendGiftResult> {
        override fun onSuccess(result: SendGiftResult?) {
            EventStatistics.reportEvent(10730, "0003", null)
            LogHelper.logWarning(TAG, "sendGiftToUserIm onSuccess")
        }

        override fun onFail(code: Int, failReason: String?) {
            LogHelper.logWarning(TAG, "sendGiftToUserIm onFail code:$code failReason:$failReason")
            EventStatistics.reportEvent(10731, "0003", null)
            // -3: not enough coins, send the user to the top-up page
            if (code == -3) {
                ToastUtil.showToast(AppResources.StringIds.im_coins_not_enough)
                ServiceAxis.instance.getService(WalletApi::class.java)?.toGetCoinsActivity(BasicConfig.getAppContext(), 2)
            }
        }
    }

    /**
     * Each tap sends one gift request for the peer's ask-gift message and reports an event; the
     * result goes to a new GiftSendCallback.
     */
    private class GiftClickListener(private val user: GiftSendUser, private val info: GiftInfo) : View.OnClickListener {
        override fun onClick(view: View?) {
            ServiceAxis.instance.getService(IGiftService::class.java)?.sendGiftToUserIm(user, GiftSendCallback(), info)
            EventStatistics.reportEvent(10725, "0001", null)
        }
    }

    private class ImageClickListener(
        private val imageView: ImageView,
        private val adapter: MessageListAdapter,
        private val message: Message
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            LogHelper.logError(TAG, "showImageType imageView click")
            // The report fires only when reporting is enabled and the image is from the peer; the
            // event is posted on every click, along with that same peer flag.
            if (BasicConfig.isReportEnabled() && adapter.isOppositeMessage(message)) {
                ServiceAxis.instance.getService(IEventReporter::class.java)!!.reportEvent("10713", "0001")
            }
            RxBus.getDefault().post(ListImageClickEvent(message, imageView, adapter.isOppositeMessage(message)))
        }
    }

    private class AvatarClickListener(private val adapter: MessageListAdapter) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Reads the peer at click time and passes it to onAvatarClick, which may be null; in
            // that case the click only logs.
            LogHelper.logDebug(TAG, "oppositeUserInfo.uid:${adapter.oppositeUserInfo?.uid}")
            adapter.onAvatarClick?.invoke(adapter.oppositeUserInfo)
        }
    }

    /**
     * Shows a toast when no network is available and otherwise does nothing.
     */
    private object NoNetworkClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            if (!NetworkUtils.isNetworkAvailable(BasicConfig.getAppContext())) {
                ToastUtil.showToast(AppResources.StringIds.no_network_try_later)
                return
            }
        }
    }

    private object HostClientEntryClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Opens the host client page from the clicked view's context, with from set to "mine".
            ServiceAxis.instance.getService(IHostClientService::class.java)?.toHostClientPage(view.context, from = "mine")
        }
    }

    private class UserInfoCardClickListener(private val info: UserInfoCardInfo) : View.OnClickListener {
        override fun onClick(view: View) {
            // A null uid is passed to the personal page as 0.
            ServiceAxis.instance.getService(IPersonalPageService::class.java)?.toPersonalPage(view.context, info.uid ?: 0L)
        }
    }

    class VideoClickListener(
        private val imageView: ImageView,
        private val adapter: MessageListAdapter,
        private val message: Message,
        private val url: String,
        private val holder: CommonViewHolder,
        private val finalData: ChatMessage
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The report fires only when logging is enabled and the message is a private-album
            // one; the video event is published on every click and carries that flag.
            if (BasicConfig.getInstance().isLoggingEnabled() && adapter.isPrivateAlbumMessage(message)) {
                ServiceAxis.getService(IEventReporter::class.java)!!.reportEvent("10713", "0001")
            }
            RxBus.getDefault().publish(ListVideoClickEvent(message, imageView, adapter.isPrivateAlbumMessage(message)))
        }
    }

    companion object {
        /**
         * Tag used by the log calls in all the nested spans and listeners.
         */
        private const val TAG = "MessageListAdapter"

        // Links inside text messages are not opened
        private val emptyUrlHandler: TextUrlHandler = { _, _ -> }
    }

}
