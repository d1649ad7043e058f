/*
 * Drives a one-to-one chat screen: initialize resolves the Chat through ChatRepository, registers
 * this instance as a Hummer message listener, and publishes the user pair and message history
 * through LiveData. Outgoing text, image, voice and video messages get a JSON appExtra. Each then
 * goes through attachNicknameAndCheckBlock, which adds the sender nickname, checks the blacklist,
 * zeroes the pay flag for official peers and hands the message to sendMessageInner. Incoming and
 * revoked messages arrive through the listener callbacks and are pushed to newMessageLiveData and
 * revokeMessageLiveData. The shared chat field is set by the init streams and must be non-null
 * before any send or load call does anything. onCleared undoes the listener registration and
 * disposes the tracked subscriptions, while the remaining methods fetch like status, prices,
 * coins, bonus tips and online status from server channels.
 */
package com.im.hide.viewmodel

import com.google.protobuf.nano.MessageNano
import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonbusiness.trans.TranslateAPI
import com.dorvarex.callme.commonbusiness.trans.TranslateLanguage
import com.dorvarex.callme.commonresource.api.BonusTipsApi
import com.dorvarex.callme.commonresource.entity.AnchorChatCoins
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.ChatTargetUserPrice
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.LongIdEvent
import com.dorvarex.callme.commonresource.event.LongPayloadEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.personal.api.IUserStatusService
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hummer.im.Error
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.AppContent
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.contents.Audio
import com.hummer.im.model.chat.contents.Image
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.chat.contents.Video
import com.hummer.im.model.chat.states.Revoked
import com.hummer.im.model.id.User
import com.hummer.im.service.BlacklistService
import com.hummer.im.service.ChatService
import com.hummer.im.service.ChatStoreService
import com.im.api.model.ChatMsgExtraBean
import com.im.hide.R
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.customcontent.InviteInGroupResultContent
import com.im.hide.helper.ChatHelper
import com.im.hide.impl.EmptyChatMsgListener
import com.im.hide.impl.EmptyChatStoreMessageListener
import com.im.hide.model.ChatMessage
import com.im.hide.repository.ChatRepository
import com.im.hide.utils.ImUtils
import com.im.hide.utils.MessageUtils
import com.im.hide.utils.MessageUtils2
import com.im.hide.utils.RxSchedulers
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtil

/**
 * Implements both listener interfaces so one instance can be registered with ChatStoreService for
 * the chat and with ChatService for its target; onCleared removes both registrations.
 */
class ChatActivityViewModel : ViewModel(),
        EmptyChatMsgListener,
        EmptyChatStoreMessageListener {

    companion object {
        private const val TAG = "ChatActivityViewModel"
    }

    /**
     * 我的用户信息与对方用户信息
     */
    val userInfoLiveData by lazy {
        // The first element is my info and the second the peer's; myUserInfo and otherUserInfo
        // read them, and messageList2ChatMessageList uses them to label senders. The system
        // session sets the third element to false.
        MutableLiveData<Triple<UserInfo?, UserInfo?, Boolean>>()
    }

    /**
     * 聊天消息列表
     */
    val messageListLiveData by lazy {
        // Each load sets this to the fetched page alone, not to a merge with earlier pages. An
        // empty result leaves the previous value in place.
        MutableLiveData<List<ChatMessage>>()
    }

    /**
     * 新消息
     */
    val newMessageLiveData by lazy {
        // Holds only the most recent incoming showable message; hasRecentPeerMessage checks it
        // before the loaded list.
        MutableLiveData<ChatMessage>()
    }

    /**
     * 撤销消息
     */
    val revokeMessageLiveData by lazy {
        // Carries the uuid of a revoked message so observers can drop it from the displayed list.
        MutableLiveData<String>()
    }

    /**
     * 会话对象
     */
    var chat: Chat? = null

    val dispatchUpdateReturn: MutableLiveData<ChatMessage> by lazy {
        MutableLiveData<ChatMessage>()
    }

    /**
     * Posted by isLikeUser, likeUser and unlikeUser; null means the isLikeUser request failed.
     */
    val whetherLikeUserData: MutableLiveData<Boolean?> by lazy {
        MutableLiveData<Boolean?>()
    }

    /**
     * Set to null when the price request fails.
     */
    val otherUserPriceEvent: MutableLiveData<ChatTargetUserPrice?> by lazy {
        MutableLiveData<ChatTargetUserPrice?>()
    }

    val anchorChatCoinsEvent: MutableLiveData<AnchorChatCoins?> by lazy {
        MutableLiveData<AnchorChatCoins?>()
    }

    val lastChatTimeLiveData = MutableLiveData<LastChatTime>()

    val bonusTipsLiveData = MutableLiveData<BonusTipsBean>()

    val userStatusLiveData = MutableLiveData<Int>()

    private val gson: Gson by lazy { Gson() }

    private var firstLoad = true

    /**
     * Every stream that is added here is disposed in onCleared.
     */
    private val disposables = CompositeDisposable()

    /**
     * Replaced in initialize by the device locale's language code (for example "en"); it is read
     * each time a ChatMsgExtraBean is built.
     */
    var language: String = "English"
        private set

    /**
     * A missing network only logs and toasts; initialization still goes ahead. The language is set
     * after the async streams start, which is enough because it is only read at send time.
     */
    fun initialize(uid: Long) {
        if (!NetworkUtils.isAvailable(BasicConfig.getAppContext())) {
            LogHelper.logWithoutThrowable(TAG, "init: network unavailable, uid = $uid")
            ToastUtil.show(R.string.no_network_available)
        }
        // 100001 为系统消息会话
        if (uid != 100001L) {
            initForUser(uid)
            fetchUserActionPrice(uid)
            // The anchor coin request is made only when BasicConfig.isLoggingEnabled is false.
            if (!BasicConfig.isLoggingEnabled) {
                fetchAnchorChatCoins(uid)
            }
        } else {
            initForAppSession()
        }
        language = BasicConfig.getAppContext().resources.configuration.locale.language
    }

    val otherUserInfo: UserInfo?
        get() = userInfoLiveData.value?.second

    val myUserInfo: UserInfo?
        get() = userInfoLiveData.value?.first

    /**
     * Each inner list holds a string resource, a drawable resource and an action code, in that
     * order. The result always has four entries: the public and private album entries, then an
     * entry chosen by isOfficialSession, then a blank placeholder.
     */
    fun buildMenuItems(isOfficialSession: Boolean): List<List<Int>> {
        val list = ArrayList<List<Int>>()
        val myInfo = myUserInfo ?: UserInfo()
        val remoteInfo = otherUserInfo ?: UserInfo()
        val isImageTypeSwitch = MultiProcessSharedPref.getInstance().getBoolean("enable_image_type_input_switch", true)
        list.add(listOf(R.string.im_message_list_take_public_pic, R.drawable.im_icon_album_public, 1))
        list.add(listOf(R.string.im_message_list_take_private_pic, R.drawable.im_icon_album_private, 9))
        list.add(if (isOfficialSession)
            listOf(R.string.im_message_send_card, R.drawable.anchor_list_entrance, 11)
        else
            listOf(R.string.im_message_menu_blank, R.drawable.im_blank_place_holder, 7))
        list.add(listOf(R.string.im_message_menu_blank, R.drawable.im_blank_place_holder, 7))
        return list
    }

    /**
     * The order matters: the chat is stored and listeners are registered first, then the user pair
     * is fetched. userInfoLiveData is set before loadMessageList runs. Without that order,
     * messageList2ChatMessageList would find no user infos and give every message an empty
     * UserInfo.
     */
    private fun initForUser(uid: Long) {
        LogHelper.logWarning(TAG, "initForUser uid $uid, currentTime : ${System.currentTimeMillis()}")
        val disposable = ChatRepository.getChat(User(uid))
                .observeOn(RxSchedulers.threadPool())
                .flatMap { chat ->
                    this.chat = chat
                    // Clears the in-memory count and then the stored count, so opening the chat
                    // marks it read.
                    chat.unreadNum = 0L
                    HMR.getService(ChatStoreService::class.java).resetUnread(chat, null)

                    // These registrations are the ones onCleared removes; they are what trigger
                    // afterAddingMessage and onRevokeMessage for this chat.
                    HMR.getService(ChatStoreService::class.java).addMessageListener(chat, this)
                    HMR.getService(ChatService::class.java).addMessageListener(chat.target, this)
                    // Passes my id and the target id as strings to ChatHelper along with the app
                    // context.
                    ChatHelper.getInstance().setSession(HMR.getMe().id.toString(), chat.target.id.toString(), BasicConfig.getAppContext())
                    ChatRepository.getUserPair(chat.target.id)
                }
                .observeOn(RxSchedulers.threadPool())
                .subscribe(Consumer {
                    LogHelper.logWarning(TAG, "initForUser receive userInfoPair = $it, currentTime : ${System.currentTimeMillis()}")
                    userInfoLiveData.value = it
                    loadMessageList()
                }, Consumer<Throwable> {
                    LogHelper.logWithoutThrowable(TAG, "initForUser error $it")
                })
        disposables.add(disposable)
    }

    /**
     * For the system conversation no user pair is fetched. If the notify-target lookup fails, the
     * stream falls back to User(100001L) rather than ending with an error.
     */
    private fun initForAppSession() {
        val disposable = ChatRepository.getSystemNotifyTarget()
                .onErrorReturn { User(100001L) }
                .flatMap { ChatRepository.getChat(it) }
                .observeOn(RxSchedulers.threadPool())
                .map { chat ->
                    LogHelper.logWarning(TAG, "initForAppSession chat = $chat")
                    this.chat = chat
                    chat.unreadNum = 0L
                    HMR.getService(ChatStoreService::class.java).resetUnread(chat, null)
                    HMR.getService(ChatStoreService::class.java).addMessageListener(chat, this)
                    ChatHelper.getInstance().setSession(
                            HMR.getMe().id.toString(),
                            chat.target.id.toString(),
                            BasicConfig.getAppContext()
                    )
                    // Builds a synthetic user pair: an empty UserInfo for me and a peer whose uid
                    // is 100001 and whose nickname is the localized system_message string.
                    userInfoLiveData.value = Triple(
                            UserInfo(),
                            UserInfo().apply {
                                uid = 100001L
                                nickname = BasicConfig.getAppContext().getString(R.string.system_message)
                            },
                            false
                    )
                    // Returns the value just set, so the next flatMap receives the triple; there
                    // it is only logged.
                    userInfoLiveData.value
                }
                .observeOn(RxSchedulers.threadPool())
                .flatMap { userInfoPair ->
                    LogHelper.logWarning(TAG, "initForAppSession receive userInfoPair = $userInfoPair")
                    // chat was assigned in the map step above, so it is non-null here; the
                    // messages are fetched on the io scheduler and delivered on the main thread.
                    ChatRepository.getMessages(chat!!.target)
                            .map { messageList2ChatMessageList(it) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                }
                .subscribe(Consumer {
                    LogHelper.logWarning(TAG, "initForAppSession receive chatMessageList = $it")
                    // An empty history leaves messageListLiveData unchanged.
                    if (it.isEmpty()) {
                        return@Consumer
                    }
                    messageListLiveData.value = it.toMutableList()
                }, Consumer<Throwable> {
                    LogHelper.logWithoutThrowable(TAG, "initForAppSession error $it")
                })
        disposables.add(disposable)
    }

    /**
     * With no argument this checks the current chat's target, and it returns false while chat is
     * null. With a uid it checks only that uid.
     */
    fun isChatTarget(uid: Long? = null): Boolean =
            if (uid == null) chat?.target?.id == 100001L else uid == 100001L

    /**
     * Builds the bean from positional values: needPay "1" or "0", a private flag of 1 or 0, the
     * current language, an empty string, and 1 or 0 from hasRecentPeerMessage. For example,
     * createChatMsgExtraBean(true) two minutes after a peer message gives ("1", 0, language, "",
     * 1).
     */
    private fun createChatMsgExtraBean(isNeedPay: Boolean, isPrivate: Boolean = false): ChatMsgExtraBean {
        return ChatMsgExtraBean(if (isNeedPay) "1" else "0", if (isPrivate) 1 else 0, language, "", if (hasRecentPeerMessage()) 1 else 0)
    }

    private fun serializeExtra(isNeedPay: Boolean, isPrivate: Boolean): String {
        return gson.toJson(createChatMsgExtraBean(isNeedPay, isPrivate))
    }

    /**
     * Returns silently when chat is null or the text is empty. Over 500 characters it shows a
     * toast instead of sending: 501 characters are rejected, 500 go through.
     */
    fun sendText(text: String, translatedLanguage: String?) {
        if (chat == null) {
            return
        }
        if (text.isEmpty()) {
            return
        }
        if (text.length > 500) {
            ToastUtil.show(R.string.too_long_text_content_tip)
            return
        }
        sendTranslatedText(text, translatedLanguage)
    }

    /**
     * The bean is built before any translation call, so its needPay and recent-peer values reflect
     * the moment of sending. An empty translatedLanguage sends the message at once without a
     * translation. Otherwise the text is translated from TranslateLanguage.defaultLanguage into
     * translatedLanguage first.
     */
    private fun sendTranslatedText(text: String, translatedLanguage: String?) {
        val chatMsgExtraBean = createChatMsgExtraBean(true)
        val message = Message(chat!!.target, Text(text))
        if (TextUtils.isEmpty(translatedLanguage)) {
            message.appExtra = gson.toJson(chatMsgExtraBean)
            attachNicknameAndCheckBlock(message)
        } else {
            val disposable = TranslateAPI().translate(TranslateLanguage.defaultLanguage, translatedLanguage!!, text).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<String> {
                        // A translation is attached only when it is non-empty and differs from the
                        // input. Either way, the message is sent only after the translate call
                        // emits or fails.
                        if (!TextUtils.isEmpty(it) && !TextUtils.equals(it, text)) {
                            LogHelper.logError(TAG, "sendTextDispose result not equal, assign translate value " + it)
                            chatMsgExtraBean.translateText = it
                        }
                        message.appExtra = gson.toJson(chatMsgExtraBean)
                        LogHelper.logError(TAG, "sendTextDispose chatMsgExtraBean" + chatMsgExtraBean.toString())
                        attachNicknameAndCheckBlock(message)
                    }, Consumer<Throwable> {
                        LogHelper.logWithoutThrowable(TAG, "sendTextDispose error $it")
                        message.appExtra = gson.toJson(chatMsgExtraBean)
                        attachNicknameAndCheckBlock(message)
                    })
            disposables.add(disposable)
        }
    }

    /**
     * Returns without a message when chat is null, the file is missing or Image.createImage yields
     * null. Images always carry needPay "1" plus the given private flag.
     */
    fun sendImage(imageFilePath: String, isPrivate: Boolean) {
        if (chat == null) {
            return
        }
        val file = File(imageFilePath)
        if (!file.exists()) {
            return
        }
        Image.createImage(imageFilePath)?.let {
            val message = Message(chat!!.target, it).apply {
                appExtra = serializeExtra(true, isPrivate)
            }
            attachNicknameAndCheckBlock(message)
        }
    }

    /**
     * Voice messages get no appExtra, so handleOfficialMessage finds nothing to rewrite. Gson
     * returns null for a null string, and the let block then skips the message.
     */
    fun sendVoice(voiceFilePath: String) {
        if (chat == null) {
            return
        }
        val file = File(voiceFilePath)
        if (!file.exists()) {
            return
        }
        Audio.create(voiceFilePath)?.let {
            attachNicknameAndCheckBlock(Message(chat!!.target, it))
        }
    }

    /**
     * Only the video file is checked for existence; the cover path is passed to Video.create as
     * given.
     */
    fun sendVideo(videoFilePath: String, videoCoverFilePath: String, isPrivate: Boolean) {
        if (chat == null) {
            return
        }
        val file = File(videoFilePath)
        if (!file.exists()) {
            return
        }
        Video.create(videoFilePath, videoCoverFilePath)?.let {
            Message(chat!!.target, it).apply { appExtra = serializeExtra(true, isPrivate) }.let {
                attachNicknameAndCheckBlock(it)
            }
        }
    }

    /**
     * Takes the latest live incoming message if there is one, otherwise the last loaded message;
     * with neither, the result is false.
     */
    private fun hasRecentPeerMessage(): Boolean {
        val lastMessage = newMessageLiveData.value ?: messageListLiveData.value?.let {
            if (it.size > 0) {
                it[it.size - 1]
            } else {
                null
            }
        }
        // True only if that message's sender is not me and it is under 300_000 ms (5 minutes) old.
        // For example, 240_000 ms old gives 1, and 360_000 ms gives 0.
        return lastMessage != null && !HMR.isMe(lastMessage.message.sender) &&
                System.currentTimeMillis() - lastMessage.message.timestamp < 300_000
    }

    /**
     * The existing kvExtra entries are copied into a new map, so they survive, and "nickname" is
     * then set or overwritten. This happens only when my nickname is known. Sending requires a
     * known peer uid and an available BlacklistService. A blocked peer drops the message with only
     * a log, while a failed blacklist lookup still sends it.
     */
    fun attachNicknameAndCheckBlock(message: Message) {
        userInfoLiveData.value?.first?.nickname?.let {
            val map = HashMap<String, String>()
            message.kvExtra?.forEach { entry ->
                map[entry.key] = entry.value
            }
            map["nickname"] = it
            message.kvExtra = map
        }
        otherUserInfo?.uid?.let { uid ->
            HMR.getService(BlacklistService::class.java)?.isBlocked(User(uid), object : HMR.CompletionArg<Boolean> {
                override fun onSuccess(isBlocked: Boolean?) {
                    if (isBlocked == true) {
                        LogHelper.logWithoutThrowable(TAG, "attachNicknameAndCheckBlock: uid $uid is blocked")
                        return
                    }
                    // handleOfficialMessage must run before sendMessageInner so its rewritten
                    // appExtra is the one sent.
                    handleOfficialMessage(uid, message)
                    sendMessageInner(message)
                }

                override fun onFailed(err: Error?) {
                    handleOfficialMessage(uid, message)
                    sendMessageInner(message)
                }
            })
        }
    }

    /**
     * For official uids the appExtra JSON is parsed, needPay is set to "0" and the JSON is written
     * back. For example, {"needPay":"1",...} becomes {"needPay":"0",...}, while other uids keep
     * the message unchanged.
     */
    internal fun handleOfficialMessage(uid: Long, message: Message) {
        if (ImUtils.isOfficial(uid)) {
            val chatMsgExtraBean = gson.fromJson(message.appExtra, ChatMsgExtraBean::class.java)
            LogHelper.logError(TAG, "handleSendMsgToOfficial => $chatMsgExtraBean")
            chatMsgExtraBean?.let {
                it.needPay = "0"
                message.appExtra = gson.toJson(it)
            }
        }
    }

    /**
     * Pages backwards from the given message; the result replaces messageListLiveData with that
     * older page.
     */
    fun loadMessagesBefore(beforeMessage: ChatMessage) {
        loadMessageList(beforeMessage)
    }

    /**
     * Passing null loads the latest messages, and passing a message loads those before it. Revoked
     * messages are removed in messageList2ChatMessageList, then unshowable ones by
     * MessageUtils2.isShowable. Work is subscribed on io, and the last observeOn delivers results
     * on RxSchedulers.main.
     */
    private fun loadMessageList(beforeMessage: ChatMessage? = null) {
        val disposable = ChatRepository.getMessages(chat!!.target, beforeMessage?.message)
                .map { messageList2ChatMessageList(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.main())
                .subscribe(Consumer { messages ->
                    LogHelper.logWarning(TAG, "loadMessageList: success $messages")
                    messages?.filter {
                        MessageUtils2.isShowable(it.message)
                    }?.let {
                        val list = it.toMutableList()
                        // An empty page keeps the current list. The "no more messages" toast
                        // appears only when paging, not on the first load.
                        if (list.isEmpty()) {
                            if (beforeMessage != null) {
                                ToastUtil.show(R.string.no_im_message_available)
                            }
                            return@Consumer
                        }
                        messageListLiveData.value = list
                    }
                }, Consumer<Throwable> {
                    LogHelper.logWithoutThrowable(TAG, "loadMessageList error $it")
                })
        disposables.add(disposable)
    }

    /**
     * Push content is attached only when the shared preference enable_im_message_push_content is
     * true, which defaults to false. The send outcome is only logged; no LiveData is updated here.
     */
    internal fun sendMessageInner(message: Message) {
        val enablePushContent = MultiProcessSharedPref.getInstance()
                .getBoolean("enable_im_message_push_content", false)
        LogHelper.logWarning(TAG, "sendMessageInner: enablePushContent = $enablePushContent")

        if (enablePushContent) {
            message.pushContent = MessageUtils2.buildEmptyPushContent(message)
        }

        HMR.getService(ChatService::class.java).send(message, object : HMR.Completion {
            override fun onSuccess() {
                LogHelper.logWarning(TAG, "sendMessageInner: success uuid = ${message.uuid}")
            }

            override fun onFailed(err: Error?) {
                LogHelper.logWithoutThrowable(TAG, "sendMessageInner: failed uuid = ${message.uuid}, err = $err")
            }
        })
    }

    /**
     * Drops revoked messages and pairs each remaining one with its sender's UserInfo, falling back
     * to an empty UserInfo when that is null. The when branches are checked in order:
     * InviteInGroupResultContent is always labeled as mine, custom and media contents use their
     * own self checks, and anything else uses HMR.isMe. This method changes message.appExtra in
     * place for incoming text.
     */
    private fun messageList2ChatMessageList(list: List<Message>): List<ChatMessage> {
        val messageList = list.filter {
            val filtered = it.state is Revoked
            if (filtered) {
                LogHelper.logDebug(TAG, "messageList2ChatMessageList filter uuid ${it.uuid}")
            } else {
                LogHelper.logDebug(TAG, "messageList2ChatMessageList not filter uuid ${it.uuid}")
            }
            !filtered
        }
        val chatMessageList = messageList.map {
            val content = it.content
            val sendUserInfo = when {
                content is InviteDatingContent -> if (content.isMeSend(it)) myUserInfo else otherUserInfo
                content is InviteInGroupResultContent -> myUserInfo
                content is AskGiftMessageContent -> if (MessageUtils.isSelfMessage(it)) myUserInfo else otherUserInfo
                content is Image -> if (MessageUtils.isSelfMessage(it)) myUserInfo else otherUserInfo
                content is Video -> if ((MessageUtils.isSelfMessage(it))) myUserInfo else otherUserInfo
                content is Text -> if (MessageUtils.isSelfMessage(it)) myUserInfo else otherUserInfo
                content is InviteInGroupContent -> if (content.isMeSend(it)) myUserInfo else otherUserInfo
                HMR.isMe(it.sender) -> myUserInfo
                else -> otherUserInfo
            } ?: UserInfo()
            // Only incoming Text is touched. A translation stored through
            // MessageUtils.findTranslation overrides translateText, and needTranslate is cleared
            // once a translation exists. For example, needTranslate true with a stored "hola"
            // leads to translateText "hola", needTranslate false and the JSON rewritten.
            if (it.content is Text && !HMR.isMe(it.sender)) {
                val chatMsgExtraBean = gson.fromJson(it.appExtra, ChatMsgExtraBean::class.java)
                if (chatMsgExtraBean != null) {
                    val translation = MessageUtils.findTranslation(it)
                    LogHelper.logError("messageList2ChatMessageList", "translate text from db uuid ${translation?.uuid}, ${translation?.translatedText}")
                    if (!TextUtils.isEmpty(translation?.translatedText)) {
                        chatMsgExtraBean.translateText = translation?.translatedText
                    }
                    if (chatMsgExtraBean.needTranslate && !TextUtils.isEmpty(chatMsgExtraBean.translateText)) {
                        // 如果有翻译过重置检查项
                        chatMsgExtraBean.needTranslate = false
                        LogHelper.logError("messageList2ChatMessageList", "${translation?.uuid}, reset needTranslate false")
                    }
                    it.appExtra = gson.toJson(chatMsgExtraBean)
                }
            }
            ChatMessage(it, sendUserInfo)
        }
        return chatMessageList
    }

    /**
     * The report payload has the current account uid, the reported uid (left out when null), a
     * fixed reportType of 3 and the given illegalType. The server response is ignored.
     */
    fun reportUser(uid: Long?, illegalType: Int) {
        val map = HashMap<String, Any>()
        map["reportUid"] = AccountProvider.uid
        uid?.let { map["beReportUid"] = uid }
        map["reportType"] = 3
        map["illegalType"] = illegalType
        ChannelService.send("callme_report", "report", map, object : IMessageCallback3<Any> {
            override fun onMessageSuccess(response: Any?, code: Int, msg: String) {
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun afterAddingMessage(chat: Chat?, message: Message?) {
        if (chat != null && message != null) {
            if (message.content is AppContent) {
                LogHelper.logWithoutThrowable(TAG, "afterAddingMessage: receive message with Content${message.content}, ignore")
                return
            }
            if (!MessageUtils2.isShowable(message)) {
                return
            }
            LogHelper.logWarning(TAG, "afterAddingMessage: message = $message, content = ${message.content}")
            Observable.create(ObservableOnSubscribe<List<ChatMessage>> { emitter ->
                val chatMessageList = messageList2ChatMessageList(
                        listOf(message)
                )
                emitter.onNext(chatMessageList)
                emitter.onComplete()
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { list ->
                        if (list.isNotEmpty()) {
                            newMessageLiveData.value = list.last()
                        }
                        HMR.getService(ChatStoreService::class.java).resetUnread(chat, null)
                    })
        }
    }

    @SuppressLint("CheckResult")
    override fun onRevokeMessage(message: Message) {
        if (chat == null) {
            return
        }
        if (message.content is AppContent) {
            LogHelper.logWithoutThrowable(TAG, "onRevokeMessage: receive message with Content${message.content}, ignore")
            return
        }
        LogHelper.logWithoutThrowable(TAG, "onRevokeMessage: revoke message uuid => ${message.uuid}")
        revokeMessageLiveData.value = message.uuid
    }

    /**
     * 判断是否喜欢该用户
     */
    fun isLikeUser(uid: Long) {
        LogHelper.logInfo(TAG, "isLikeUser uid:" + uid)
        val json = JsonObject().apply {
            addProperty("likeUid", uid)
        }.toString()
        ChannelService.sendRequest("callme_user", "isLikeUser", json, object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(response: Boolean?, code: Int, msg: String) {
                whetherLikeUserData.postValue(response)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                whetherLikeUserData.postValue(null)
            }
        }, "", HashMap<String, String>(), true)
    }

    /**
     * A successful response is posted as it is, and a LongIdEvent for uid is published only when
     * it is true. A failure leaves whetherLikeUserData unchanged.
     */
    fun likeUser(uid: Long) {
        val json = JsonObject().apply {
            addProperty("likeUid", uid)
        }.toString()
        LogHelper.logInfo(TAG, "likeUser uid:" + uid)
        ChannelService.sendRequest("callme_user", "likeUser", json, object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(response: Boolean?, code: Int, msg: String) {
                whetherLikeUserData.postValue(response)
                if (response == true) {
                    RxBus.getDefault().publish(LongIdEvent(uid))
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        }, "", HashMap<String, String>(), true)
    }

    /**
     * Any successful response posts false and publishes a LongPayloadEvent for uid, whatever the
     * body holds. A failure changes nothing.
     */
    fun unlikeUser(uid: Long) {
        val json = JsonObject().apply {
            addProperty("likeUid", uid)
        }.toString()
        LogHelper.logInfo(TAG, "unLikeUser uid:" + uid)
        ChannelService.sendRequest("callme_user", "delLikeUser", json, object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(response: Boolean?, code: Int, msg: String) {
                RxBus.getDefault().publish(LongPayloadEvent(uid))
                whetherLikeUserData.postValue(false)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        }, "", HashMap<String, String>(), true)
    }

    /**
     * Removes both listener registrations when a chat was resolved, then disposes every tracked
     * stream so pending results are not delivered after the screen is gone.
     */
    override fun onCleared() {
        super.onCleared()
        chat?.let {
            HMR.getService(ChatStoreService::class.java).removeMessageListener(it, this)
            HMR.getService(ChatService::class.java).removeMessageListener(it.target, this)
        }
        disposables.dispose()
    }

    /**
     * 获取对方用户的操作价格
     */
    private fun fetchUserActionPrice(uid: Long) {
        val params = JsonObject().apply {
            addProperty("uid", uid)
        }
        val paramsStr = params.toString()
        ChannelService.sendRequest(
                "callme_pay",
                "getUserActionPrice",
                paramsStr,
                object : IMessageCallback3<ChatTargetUserPrice> {
                    override fun onMessageSuccess(response: ChatTargetUserPrice?, code: Int, msg: String) {
                        otherUserPriceEvent.value = response
                    }

                    override fun onMessageFail(errorCode: Int, ex: Exception?) {
                        otherUserPriceEvent.value = null
                    }
                },
                "",
                HashMap<String, String>(),
                true
        )
    }

    /**
     * Uses the same request shape as fetchUserActionPrice against getImAnchorChatCoin. Failures
     * publish null.
     */
    private fun fetchAnchorChatCoins(uid: Long) {
        val params = JsonObject().apply {
            addProperty("uid", uid)
        }
        val paramsStr = params.toString()
        ChannelService.sendRequest(
                "callme_user",
                "getImAnchorChatCoin",
                paramsStr,
                object : IMessageCallback3<AnchorChatCoins> {
                    override fun onMessageSuccess(response: AnchorChatCoins?, code: Int, msg: String) {
                        anchorChatCoinsEvent.value = response
                    }

                    override fun onMessageFail(errorCode: Int, ex: Exception?) {
                        anchorChatCoinsEvent.value = null
                    }
                }, "", HashMap<String, String>(), true
        )
    }

    /**
     * Only non-null responses are published. Failures are only logged, so observers keep the
     * previous value.
     */
    fun fetchLastChatTime(uid: Long) {
        BonusTipsApi.getLastChatTime(uid, object : IMessageCallback3<LastChatTime> {
            override fun onMessageSuccess(response: LastChatTime?, code: Int, msg: String) {
                LogHelper.logInfo(TAG, " getLastCahtTime response:" + response + " code:" + code)
                if (response != null) {
                    lastChatTimeLiveData.value = response
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.logInfo(TAG, " getLastCahtTime errorCode:" + errorCode)
            }
        })
    }

    /**
     * Only non-null responses are published. A failure leaves bonusTipsLiveData unchanged.
     */
    fun fetchBonusTips(uid: Long) {
        BonusTipsApi.getBonusTips(uid, object : IMessageCallback3<BonusTipsBean> {
            override fun onMessageSuccess(response: BonusTipsBean?, code: Int, msg: String) {
                if (response != null) {
                    bonusTipsLiveData.value = response
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {

            }
        })
    }

    /**
     * Does nothing when IUserStatusService is not available. The subscription is tracked, so
     * onCleared cancels any pending status.
     */
    fun fetchUserStatus(uid: Long) {
        ServiceAxis.getService(IUserStatusService::class.java)?.let {
            disposables.add(it.querySingleUserStatus(uid).observeOn(RxSchedulers.main()).subscribe(Consumer { status ->
                userStatusLiveData.postValue(status)
            }, Consumer<Throwable> {
                LogHelper.logWithoutThrowable(TAG, "fetchUserStatus error $it")
            }))
        }
    }
}
