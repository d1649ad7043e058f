/*
 * Turns IM messages into short preview strings and routes chat-store writes through
 * ChatStoreService. getPreviewText picks a string for each content type, mostly from app string
 * resources read through BasicConfig's application context. The helpers isShowable,
 * isEmojiOnlyText, isFailedWithIgnorableError and getAnchorChatTypeInfo each classify a single
 * message. Each store method fetches ChatStoreService from HMR and passes a nested Completion
 * class, which logs the outcome and then runs the optional success or failure lambda.
 * addMessageToChat looks up the target chat first, creates it when it is missing, and only then
 * adds the message, retrying creation through itself while its count lasts.
 */
package com.im.hide.utils

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.DateUtil
import com.hummer.im.Error
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.PushContent
import com.hummer.im.model.chat.contents.Audio
import com.hummer.im.model.chat.contents.Image
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.chat.contents.Video
import com.hummer.im.model.chat.states.Failed
import com.hummer.im.model.chat.states.Revoked
import com.hummer.im.model.chat.store.RemovingClauses
import com.hummer.im.service.ChatStoreService
import com.im.hide.AppResources
import com.im.hide.customcontent.AlbumReviewResultNotifyContent
import com.im.hide.customcontent.AnchorChatTypeChange
import com.im.hide.customcontent.AnchorRankSystemMsgContent
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.BonusCompleteNotifyContent
import com.im.hide.customcontent.CoinsGetForInviteContent
import com.im.hide.customcontent.CustomAudioContent
import com.im.hide.customcontent.CustomChargeNotifyContactContent
import com.im.hide.customcontent.CustomChargeNotifyContent
import com.im.hide.customcontent.CustomH5PayEntranceContent
import com.im.hide.customcontent.CustomImageContent
import com.im.hide.customcontent.CustomInviteDndContent
import com.im.hide.customcontent.CustomMomentGradeContent
import com.im.hide.customcontent.CustomTextContent
import com.im.hide.customcontent.CustomVideoContent
import com.im.hide.customcontent.GiftMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.customcontent.InviteInGroupResultContent
import com.im.hide.customcontent.MessageListNotifyContent
import com.im.hide.customcontent.PrizeMessageContent
import com.im.hide.customcontent.UserInfoCardContent
import com.im.hide.customcontent.UserLevelChangeContent
import com.im.hide.model.AnchorChatTypeMessageInfo
import java.util.regex.Pattern

object MessageUtils2 {

    /**
     * Error codes that isIgnorableError treats as ignorable; membership is checked with contains,
     * so order and duplicates make no difference.
     */
    private val ignorableErrorCodes: List<Int> = listOf(3003, 10000)

    /**
     * A revoked message is showable even when its content is null; any other message is showable
     * only when it has content.
     */
    fun isShowable(message: Message): Boolean {
        if (message.state is Revoked) {
            return true
        }
        return message.content != null
    }

    /**
     * Returns an empty string for a null message. Otherwise the when below tests content types in
     * order, and the first matching branch sets the text. Plain and custom text are shown as they
     * are, media kinds get a bracketed resource label, and anything unmatched falls to the else
     * branch.
     */
    fun getPreviewText(message: Message?): String {
        var content = ""
        if (message == null) return content
        when (message.content) {
            is Text -> {
                content = (message.content as Text).text ?: ""
            }
            is Image -> {
                content = "[" + BasicConfig.getInstance().appContext.getString(
                    AppResources.StringRes2.im_image
                ) + "]"
            }
            is Audio -> {
                content = "[" + BasicConfig.getInstance().appContext.getString(
                    AppResources.StringRes2.im_audio
                ) + "]"
            }
            is Video -> {
                content = "[" + BasicConfig.getInstance().appContext.getString(
                    AppResources.StringRes2.im_video
                ) + "]"
            }
            is InviteDatingContent -> {
                val inviteDatingContent = message.content as InviteDatingContent
                // Cancel is checked before no-answer, so content with both flags set shows the
                // canceled label.
                if (inviteDatingContent.isCancel) {
                    content = "[" + BasicConfig.getInstance().appContext.getString(
                        AppResources.StringRes2.im_video_call_canceled
                    ) + "]"
                } else if (inviteDatingContent.isNoAnswer) {
                    content = "[" + BasicConfig.getInstance().appContext.getString(
                        AppResources.StringRes2.im_video_call_noanswer
                    ) + "]"
                } else {
                    // A null text becomes empty before parsing; the text is read as a whole number
                    // and passed to DateUtil.formatDuration.
                    var time = inviteDatingContent.text ?: ""
                    time = DateUtil.formatDuration(time.toLong())
                    // Only an 8-character result that begins with "00" is shortened. For example
                    // "00:05:30" drops its first three characters and becomes "05:30", while
                    // "01:05:30" stays as it is.
                    if (time.length == 8) {
                        if (time.startsWith("00")) {
                            time = time.substring(3)
                        }
                    }
                    // Calls placed by the current user get the duration label before the time;
                    // calls from the other side show only the bracketed time.
                    if (inviteDatingContent.isMeSend(message)) {
                        //我呼出的
                        content = "[" + BasicConfig.getInstance()
                            .appContext.getString(AppResources.StringRes2.im_video_call_duration) + time + "]"
                    } else {
                        content = "[" + time + "]"
                    }
                }
            }
            is InviteInGroupContent -> {
                // The invitation and its result share one hard-coded bracketed label instead of a
                // string resource.
                content = "[进群邀请]"
            }
            is InviteInGroupResultContent -> {
                content = "[进群邀请]"
            }
            is CustomTextContent -> {
                content = (message.content as CustomTextContent).text ?: ""
            }
            is CustomImageContent -> {
                content = "[" + BasicConfig.getInstance().appContext.getString(
                    AppResources.StringRes2.im_image
                ) + "]"
            }
            is CustomAudioContent -> {
                content = "[" + BasicConfig.getInstance().appContext.getString(
                    AppResources.StringRes2.im_audio
                ) + "]"
            }
            is CustomVideoContent -> {
                content = "[" + BasicConfig.getInstance().appContext.getString(
                    AppResources.StringRes2.im_video
                ) + "]"
            }
            is UserInfoCardContent -> {
                content = "[" + BasicConfig.getInstance().appContext.getString(
                    AppResources.StringRes2.im_usercard
                ) + "]"
            }
            is PrizeMessageContent -> {
                // If the cast yields null, the preview stays empty.
                val prizeMessageContentImpl = message.content as? PrizeMessageContent
                if (prizeMessageContentImpl != null) {
                    content = prizeMessageContentImpl.text ?: ""
                }
            }
            is AnchorChatTypeChange -> {
                // The preview is the toString of the message info object, so its wording depends
                // on how AnchorChatTypeMessageInfo formats itself.
                content = (message.content as AnchorChatTypeChange).getMessageInfo().toString()
            }
            is GiftMessageContent -> {
                // Gift and gift-request messages share one label, with no brackets.
                content = BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_gift)
            }
            is AskGiftMessageContent -> {
                content = BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_gift)
            }
            is CustomChargeNotifyContent -> {
                // Built from the nickname, the recharge text, the amount, the coins text and the
                // contact prompt. Single spaces separate the first four parts, and there is none
                // before the prompt.
                content = (message.content as CustomChargeNotifyContent).data.nickName + " " +
                        BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.str_successfully_recharge) +
                        " " + (message.content as CustomChargeNotifyContent).data.amount + " " +
                        BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.str_successfully_recharge_coins) +
                        BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.str_click_to_contact)
            }
            is CustomChargeNotifyContactContent -> {
                // Takes the contact dialog title and removes every colon; a null result from
                // getString yields an empty string.
                content = BasicConfig.getInstance().appContext.resources.getString(AppResources.StringRes2.contact_dialog_title_new)?.replace(":", "") ?: ""
            }
            is CoinsGetForInviteContent -> {
                val coinsGetForInviteContent = message.content as? CoinsGetForInviteContent
                if (coinsGetForInviteContent != null) {
                    val data = coinsGetForInviteContent.data
                    // If data is null, the preview stays empty.
                    if (data != null) {
                        content = data.normalText
                    }
                }
            }
            is AnchorVideoReviewFailNotifyContent -> {
                content = (message?.content as AnchorVideoReviewFailNotifyContent).data.text
            }
            is AnchorRankSystemMsgContent -> {
                content = (message?.content as AnchorRankSystemMsgContent).data.content
            }
            is BonusCompleteNotifyContent -> {
                content = BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_bonus_complete_text_prefix) +
                        " @" +
                        (message?.content as BonusCompleteNotifyContent).data.nickName + " " +
                        BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_bonus_complete_text_suffix)
            }
            is CustomH5PayEntranceContent -> {
                content = BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_notify_h5_entrance_preview)
            }
            is AlbumReviewResultNotifyContent -> {
                content = (message?.content as AlbumReviewResultNotifyContent).getReviewResult()?.message ?: ""
            }
            is UserLevelChangeContent -> {
                content = (message?.content as UserLevelChangeContent).getMessageInfo()?.awardName ?: ""
            }
            is CustomMomentGradeContent -> {
                // Levels 1, 2 and 3 map to the outstanding, fair and low labels. A null info, a
                // null level or any other number shows the unknown-type label.
                content = when((message?.content as CustomMomentGradeContent).getMessageInfo()?.level) {
                    1 -> BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.moment_grade_outstanding)
                    2 -> BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.moment_grade_fair)
                    3 -> BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.moment_grade_low)
                    else -> BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_unknown_message_type)
                }
            }
            is CustomInviteDndContent -> {
                // Shown with the same bracketed canceled-call label as a canceled
                // InviteDatingContent.
                content = "[" +
                    BasicConfig.getInstance()
                        .appContext
                        .getString(AppResources.StringRes2.im_video_call_canceled) + "]"
            }
            else -> {
                // MessageListNotifyContent is handled here by a safe cast, not by its own branch.
                // Its content text is used when present. A missing data object or missing text,
                // like any other unmatched type, gives the unknown-type label.
                val messageListNotifyContent =
                    message.content as? MessageListNotifyContent
                if (messageListNotifyContent != null) {
                    val notifyContent = messageListNotifyContent.data
                    content = if (notifyContent != null) {
                        notifyContent.content ?: BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_unknown_message_type)
                    } else {
                        BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_unknown_message_type)
                    }
                } else {
                    content = BasicConfig.getInstance().appContext.getString(AppResources.StringRes2.im_unknown_message_type)
                }
            }
        }
        return content
    }

    /**
     * Sets the chat's latest message and timestamp in memory first, then asks ChatStoreService to
     * store the message. When HMR returns no service, only the in-memory fields change and neither
     * lambda runs.
     */
    fun addOrUpdateMessage(
        chat : Chat,
        message: Message,
        successAction: (() -> Unit)? = null,
        failureAction: ((Error?) -> Unit)? = null
    ) {
        chat.latestMsg = message
        chat.timestamp = message.getTimestamp()

        // 直接更新消息缓存中的消息
        HMR.getService(ChatStoreService::class.java)?.let {
            it.addOrUpdateMessage(
                chat,
                message,
                AddOrUpdateMessageCallback(
                    chat,
                    message,
                    successAction,
                    failureAction
                )
            )
        }
    }

    /**
     * Completion handed to ChatStoreService.addOrUpdateMessage. It keeps the chat and message only
     * to put them in the log line. It logs success at warning level and failure without a
     * throwable, then runs the matching optional lambda.
     */
    class AddOrUpdateMessageCallback(
        private val chat: Chat,
        private val message: Message,
        private val successAction: (() -> Unit)?,
        private val failureAction: ((Error?) -> Unit)?
    ) : HMR.Completion {

        override fun onSuccess() {
            LogHelper.logWarning("MessageUtils", "addOrUpdateMessage success, chat = $chat, message = $message")
            successAction?.invoke()
        }

        override fun onFailed(err: Error?) {
            LogHelper.logWithoutThrowable("MessageUtils", "addOrUpdateMessage failed, chat = $chat, message = $message, err = $err")
            failureAction?.invoke(err)
        }
    }

    // 移除本地消息缓存中的消息
    fun removeMessageById(
        chat: Chat,
        msgId: String,
        successAction: (() -> Unit)? = null,
        failureAction: ((Error?) -> Unit)? = null
    ) {
        // RemovingClauses is set to a single message id, so only that message in the given chat is
        // targeted. With no service, nothing is removed and no lambda runs.
        HMR.getService(ChatStoreService::class.java)?.let {
            it.removeMessages(
                chat,
                RemovingClauses().apply {
                    one = msgId
                },
                RemoveMessagesCallback(
                    chat,
                    msgId,
                    successAction,
                    failureAction
                )
            )
        }
    }

    /**
     * Same log-then-invoke pattern as AddOrUpdateMessageCallback, logging the removed id together
     * with the chat.
     */
    class RemoveMessagesCallback(
        private val chat: Chat,
        private val messageId: String,
        private val successAction: (() -> Unit)?,
        private val failureAction: ((Error?) -> Unit)?
    ) : HMR.Completion {

        override fun onSuccess() {
            LogHelper.logWarning("MessageUtils", "removeMessages success, chat = $chat, msgId = $messageId")
            successAction?.invoke()
        }

        override fun onFailed(err: Error?) {
            LogHelper.logWithoutThrowable("MessageUtils", "removeMessages failed, chat = $chat, msgId = $messageId, err = $err")
            failureAction?.invoke(err)
        }
    }

    /**
     * Writes the given chat object to the store as it stands; with no service the call is skipped
     * and no lambda runs.
     */
    fun updateChat(
        chat: Chat,
        successAction: (() -> Unit)? = null,
        failureAction: ((Error?) -> Unit)? = null
    ) {
        HMR.getService(ChatStoreService::class.java)?.let {
            it.updateChat(
                chat,
                UpdateChatCallback(
                    chat,
                    successAction,
                    failureAction
                )
            )
        }
    }

    /**
     * Logs the update outcome, then forwards it to the optional lambdas.
     */
    class UpdateChatCallback(
        private val chat: Chat,
        private val successAction: (() -> Unit)?,
        private val failureAction: ((Error?) -> Unit)?
    ) : HMR.Completion {

        override fun onSuccess() {
            LogHelper.logWarning("MessageUtils", "updateChat success, chat = $chat")
            successAction?.invoke()
        }

        override fun onFailed(err: Error?) {
            LogHelper.logWithoutThrowable("MessageUtils", "updateChat failed, chat = $chat, err = $err")
            failureAction?.invoke(err)
        }
    }

    /**
     * Asks the store to remove the chat; neither lambda runs when HMR returns no service.
     */
    fun removeChat(
        chat: Chat,
        successAction: (() -> Unit)? = null,
        failureAction: ((Error?) -> Unit)? = null
    ) {
        HMR.getService(ChatStoreService::class.java)?.let {
            it.removeChat(
                chat,
                RemoveChatCallback(
                    chat,
                    successAction,
                    failureAction
                )
            )
        }
    }

    /**
     * Logs the removal outcome, then forwards it to the optional lambdas.
     */
    class RemoveChatCallback(
        private val chat: Chat,
        private val successAction: (() -> Unit)?,
        private val failureAction: ((Error?) -> Unit)?
    ) : HMR.Completion {

        override fun onSuccess() {
            LogHelper.logWarning("MessageUtils", "removeChat success, chat = $chat")
            successAction?.invoke()
        }

        override fun onFailed(err: Error?) {
            LogHelper.logWithoutThrowable("MessageUtils", "removeChat failed, chat = $chat, err = $err")
            failureAction?.invoke(err)
        }
    }

    /**
     * Asks the store to clear the chat's unread count; skipped without callbacks when no service
     * is returned.
     */
    fun resetUnread(
        chat: Chat,
        successAction: (() -> Unit)? = null,
        failureAction: ((Error?) -> Unit)? = null
    ) {
        HMR.getService(ChatStoreService::class.java)?.let {
            it.resetUnread(
                chat,
                ResetUnreadCallback(
                    chat,
                    successAction,
                    failureAction
                )
            )
        }
    }

    /**
     * Logs the reset outcome, then forwards it to the optional lambdas.
     */
    class ResetUnreadCallback(
        private val chat: Chat,
        private val successAction: (() -> Unit)?,
        private val failureAction: ((Error?) -> Unit)?
    ) : HMR.Completion {

        override fun onSuccess() {
            LogHelper.logWarning("MessageUtils", "resetUnread success, chat = $chat")
            successAction?.invoke()
        }

        override fun onFailed(err: Error?) {
            LogHelper.logWithoutThrowable("MessageUtils", "resetUnread failed, chat = $chat, err = $err")
            failureAction?.invoke(err)
        }
    }

    /**
     * Finds the chat by message.target. When the store has none, createChat is called and
     * CreateChatCallback adds the message once the chat exists; otherwise the message goes
     * straight to addOrUpdateMessage. retryTimes counts the extra createChat attempts left after a
     * failure.
     */
    fun addMessageToChat(
        message: Message,
        successAction: (() -> Unit)? = null,
        failureAction: ((Error?) -> Unit)? = null,
        retryTimes: Int = 2
    ) {
        val cacheService = HMR.getService(ChatStoreService::class.java)
        val chat = cacheService.getChat(message.target)
        if ( chat == null) {
            cacheService.createChat(
                message.target,
                CreateChatCallback(
                    message,
                    successAction,
                    failureAction,
                    retryTimes
                )
            )
        } else {
            addOrUpdateMessage(
                chat,
                message,
                successAction,
                failureAction
            )
        }
    }

    /**
     * Carries the message and lambdas across the asynchronous createChat call, so the message can
     * be added once the chat exists or the creation can be retried.
     */
    class CreateChatCallback(
        private val message: Message,
        private val successAction: (() -> Unit)?,
        private val failureAction: ((Error?) -> Unit)?,
        private val retryTimes: Int
    ) : HMR.CompletionArg<Chat> {
        companion object {
            private const val logTag: String = "MessageUtils"
        }

        override fun onSuccess(arg: Chat?) {
            onChatCreated(arg)
        }

        private fun onChatCreated(chat : Chat?) {
            LogHelper.logWarning(logTag, "addOrUpdateMessage createChat  onSuccess arg = $chat")
            // A null chat from a successful create ends the flow: the message is not added and
            // neither lambda runs.
            chat?.let {
                addOrUpdateMessage(
                    it,
                    message,
                    successAction,
                    failureAction
                )
            }
        }

        override fun onFailed(err: Error?) {
            LogWarningCreateFailed(err)
            // A retry goes through addMessageToChat again, so getChat is checked before creating
            // again. With the default retryTimes of 2 there are at most three createChat attempts.
            // When the count reaches zero, the failure is logged and failureAction is called.
            if (retryTimes > 0) {
                addMessageToChat(message, successAction, failureAction, retryTimes - 1)
            } else {
                failureAction?.invoke(err)
            }
        }

        /**
         * Logs the error together with the retry count left, before onFailed decides whether to
         * retry.
         */
        private fun LogWarningCreateFailed(err: Error?) {
            LogHelper.logWarning(logTag, "addOrUpdateMessage createChat  onFailed err = $err, retryTimes $retryTimes")
        }
    }

    /**
     * 构建空的推送通知对象
     */
    fun buildEmptyPushContent(
        message: Message
    ): PushContent {
        // Each call builds a new PushContent with empty strings and a zero-length byte array.
        return PushContent(
            "",
            "",
            "".toByteArray(),
            ""
        )
    }

    /**
     * Only Text content can count; any other content type returns false.
     */
    fun isEmojiOnlyText(message : Message): Boolean {
        var result: Boolean = false
        if (message.content is Text) {
            val messageText = (message.content as Text).text

            // Each code point is matched against the pattern on its own, and the first miss returns
            // false. Empty text skips the loop and reaches result = true, so it counts as
            // emoji-only.
            val chars: CharArray = messageText.toCharArray()
            //循环遍历该字符串是否为emoji表情
            for (i in chars.indices) {
                // The low half of a surrogate pair is skipped because codePointAt at the preceding
                // high half has already read the whole code point. For example, an emoji stored at
                // indices 0 and 1 is tested once, at index 0.
                if (i > 0 && Character.isLowSurrogate(chars[i]) && Character.isHighSurrogate(chars[i - 1])) {
                    continue
                }
                //判断不在这个范围内
                result = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])")
                    .matcher(String(Character.toChars(Character.codePointAt(chars, i)))).find()
                if (!result) {
                    return false
                }
            }
            result = true
        }
        return result
    }

    /**
     * True only when the state is Failed, its error is non-null and isIgnorableError accepts that
     * error. A null from the safe-call chain is not equal to true, so it yields false.
     */
    fun isFailedWithIgnorableError(message: Message): Boolean {
        return (message.state as? Failed)?.error?.let {
            isIgnorableError(it)
        } == true
    }

    /**
     * Checks whether the error code appears in ignorableErrorCodes.
     */
    fun isIgnorableError(err: Error): Boolean {
        return ignorableErrorCodes.contains(err.code)
    }

    /**
     * Returns null for a null message or for any content other than AnchorChatTypeChange;
     * otherwise returns the result of getMessageInfo.
     */
    fun getAnchorChatTypeInfo(message: Message?): AnchorChatTypeMessageInfo? {
        var anchorChatTypeMessageInfo: AnchorChatTypeMessageInfo? = null
        if (message != null) {
            val messageContent = message.content
            if (messageContent is AnchorChatTypeChange) {
                anchorChatTypeMessageInfo = (message.content as AnchorChatTypeChange).getMessageInfo()
            }
        }
        return anchorChatTypeMessageInfo
    }
}
