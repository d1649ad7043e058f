/*
 * Serves user profiles from three sources: an in-memory copy of the signed-in user, a local
 * ObjectBox store of UserInfo rows keyed by uid, and remote calls sent through ChannelService to
 * the "callme_user" and "callme_anchor" services. Each remote call goes through an adapter
 * callback that parses the PbMessage data field with Gson into a typed result, and then through an
 * inner callback that acts on it. User records that come back are written to the user box, copied
 * into the contact box when a contact row for that uid already exists, and kept in currentUserInfo
 * when they belong to the current uid. Event subscriptions made at construction refresh or remove
 * contacts and then publish a ResetEvent.
 */
package com.dorvarex.callme.personal.impl

import com.google.protobuf.nano.MessageNano
import android.annotation.SuppressLint
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3 as ChannelMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.OnNormalCallback
import com.dorvarex.callme.commonresource.entity.ContactBean
import com.dorvarex.callme.commonresource.entity.PatchUserInfo
import com.dorvarex.callme.commonresource.entity.Privilege
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.entity.UserPrivilege
import com.dorvarex.callme.commonresource.event.LongIdEvent
import com.dorvarex.callme.commonresource.event.LongPayloadEvent
import com.dorvarex.callme.commonresource.event.ResetEvent
import com.dorvarex.callme.commonresource.util.ObjectBoxManager
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.PinyinUtils
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.util.fromJson
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.api.GetResourceCallback
import com.dorvarex.callme.personal.api.HostApplyStatusCallback
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.UpdateUserInfoCallback
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import io.objectbox.Box
import io.reactivex.functions.Consumer
import java.lang.reflect.Type
import java.util.Locale
import tv.athena.annotation.ServiceRegister
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.LanguageUtils
import tv.athena.util.kotlin.versionName

@ServiceRegister(serviceInterface = IUserInfoService::class)
class UserInfoService : IUserInfoService {

    companion object {
        private val TAG = UserInfoService::class.java.simpleName
    }

    /**
     * Set only when a stored or fetched record's uid equals UserIdUtils.getUserId(). The
     * synchronous getUserInfo returns it only after checking its uid against the current id, so an
     * entry left from an earlier id is not returned.
     */
    private var currentUserInfo: UserInfo? = null
    /**
     * Opened lazily, on first access, so constructing the service does not touch the box store.
     * Rows are read and written by uid.
     */
    private val userInfoBox: Box<UserInfo> by lazy {
        ObjectBoxManager.boxStore.boxFor(UserInfo::class.java)
    }
    /**
     * Contact rows share the uid as their id. updateContactFromUser rewrites an existing row and
     * creates a new one only when forced.
     */
    private val contactBox: Box<ContactBean> by lazy {
        ObjectBoxManager.boxStore.boxFor(ContactBean::class.java)
    }
    private val userInfoLiveData = MutableLiveData<UserInfo>()

    /**
     * Subscriptions are made in the constructor, so events are handled from the moment the service
     * exists.
     */
    init {
        subscribeEvents()
    }

    /**
     * Falls back to an empty UserInfo() so callers never receive null, even when the uid is
     * non-positive or no row is stored.
     */
    override fun getMyUserInfo(): UserInfo = getUserInfo(UserIdUtils.getUserId()) ?: UserInfo()

    /**
     * Synchronous lookup. For the current user it first uses currentUserInfo and otherwise reads
     * the box. Example: uid 0 returns null without reading the store. A miss for the current user
     * starts a remote fetch, but this call still returns null and the fetched record only shows up
     * on later calls.
     */
    override fun getUserInfo(uid: Long): UserInfo? {
        if (uid <= 0) return null
        if (uid == UserIdUtils.getUserId() && currentUserInfo?.uid == uid) return currentUserInfo
        val userInfo = userInfoBox.get(uid)
        if (userInfo == null && uid == UserIdUtils.getUserId()) {
            FrameworkLog.writeLogWarning(TAG, "getUserInfo self uid = $uid is null,to request remote...")
            // Mode 16 equals 0x10, the always-remote bit tested by the mode-based overload, so no
            // cache read is reported. The fetched record is stored by the request callback,
            // whatever the listener does.
            getUserInfo(uid, 16, SelfUserInfoListener())
        }
        return userInfo
    }

    /**
     * Same as the five-argument overload with basicInfoCheck fixed to false.
     */
    override fun getUserInfo(uid: Long, mode: Int, onValueListener: OnValueListener<UserInfo>?, needLastLanguage: Boolean) {
        getUserInfo(uid, false, mode, onValueListener, needLastLanguage)
    }

    /**
     * Mode bits: 0x1 reports the cached row, 0x100 reports it and fetches only on a miss, 0x10
     * always fetches. Example: 0x101 with a stored row calls onCache(row) and sends nothing, while
     * 0x11 calls onCache and then fetches. Mode 0 neither reads nor sends, so the listener is
     * never called.
     */
    override fun getUserInfo(uid: Long, basicInfoCheck: Boolean,
                             mode: Int, listener: OnValueListener<UserInfo>?, needLastLanguage: Boolean) {
        var cacheReturned = false

        // 1 或 0x100: 先读本地数据库
        if (mode and 1 == 1 || mode and 0x100 == 0x100) {
            // A non-positive uid skips the store and reports null to onCache.
            val userInfo = if (uid <= 0) null else userInfoBox.get(uid)
            listener?.onCache(userInfo)
            // True only when a row was found. It decides whether the 0x100 bit still triggers a
            // fetch.
            cacheReturned = userInfo != null
        }

        // 0x100: 本地没有才请求远端; 0x10: 总是请求远端
        if ((mode and 0x100 == 0x100 && !cacheReturned) || mode and 0x10 == 0x10) {
            val params: Map<String, Any> = hashMapOf(
                    "uid" to uid,
                    "basicInfoCheck" to basicInfoCheck,
                    "needStatus" to true,
                    "needLastLanguage" to needLastLanguage)
            val callback = object : IMessageCallback3<UserInfo> {
                // The record is persisted before the listener hears about it, so a listener that
                // reads back through getUserInfo sees the new data. A null result is still
                // forwarded with its code and msg.
                override fun onMessageSuccess(ret: UserInfo?, code: Int, msg: String) {
                    ret?.let {
                        userInfoBox.put(it)
                        updateContactFromUser(it)
                        if (uid == UserIdUtils.getUserId()) {
                            currentUserInfo = it
                        }
                    }
                    // The code is not checked here. A record that arrives with a non-zero code is
                    // stored like any other.
                    listener?.onRemote(ret, code, msg)
                }

                // A failure leaves the box and currentUserInfo untouched.
                override fun onMessageFail(code: Int, e: Exception?) {
                    listener?.onError(code, e)
                }
            }
            // UserInfoResultCallback turns the raw ServiceMessage into a UserInfo plus the code
            // and msg carried in the PbMessage.
            ChannelService.send("callme_user", "getUserInfo",
                    params.toJson(), UserInfoResultCallback(callback), "", HashMap<String, String>(), true)
        }
    }

    /**
     * Resolves each uid through the synchronous getUserInfo and asks the server only for the
     * misses. Example: for uids [1, 2, 3] with only 2 stored, the request carries [1, 3], and the
     * callback gets 2 together with whatever the server returns. A non-positive uid always counts
     * as a miss, and a duplicated miss is listed twice.
     */
    override fun getPatchUserInfo(uids: List<Long>, onCallback: OnNormalCallback<Map<Long, UserInfo?>>) {
        val dataMap = HashMap<Long, UserInfo>()
        val nullUids = ArrayList<Long>()

        uids.forEach { uid ->
            val userInfo = getUserInfo(uid)
            if (userInfo == null) {
                nullUids.add(uid)
            } else {
                dataMap[uid] = userInfo
            }
        }

        if (nullUids.isNotEmpty()) {
            // needChatType and needRewardCoin are both sent as the negation of
            // BasicConfig.isLoggingEnabled.
            val params: Map<String, Any> = hashMapOf(
                    "uids" to nullUids,
                    "needChatType" to !BasicConfig.isLoggingEnabled,
                    "needRewardCoin" to !BasicConfig.isLoggingEnabled
            )
            val callback = object : ChannelMessageCallback3<PatchUserInfo> {
                override fun onMessageSuccess(response: PatchUserInfo?, code: Int, msg: String) {
                    // Every returned user is persisted and copied to its contact row before the
                    // merge below. The one matching the current uid also becomes currentUserInfo.
                    response?.userMap?.forEach { (uid, userInfo) ->
                        userInfoBox.put(userInfo)
                        updateContactFromUser(userInfo)
                        if (uid == UserIdUtils.getUserId()) {
                            currentUserInfo = userInfo
                        }
                    }
                    response?.let {
                        // Server entries overwrite local hits that share a key. Since only misses
                        // were requested, overlap happens only if the server returns extra uids.
                        dataMap.putAll(it.userMap)
                    }
                    if (response == null)
                        FrameworkLog.writeLogWarning(TAG, "getPatchUserInfo onMessageSuccess response ==null")
                    // Runs even for a null response, which leaves the caller with just the local
                    // hits.
                    onCallback.onCallBack(dataMap)
                }

                override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                    FrameworkLog.writeLogWarning(TAG, "getPatchUserInfo onMessageFail errorCode =$errorCode,ex =$ex")
                    // On failure the caller still receives the local hits, so the callback fires
                    // exactly once on every path.
                    onCallback.onCallBack(dataMap)
                }
            }
            ChannelService.send("callme_user", "mgetUserInfo",
                    params.toJson(), PatchUserInfoCallback(callback, "callme_user", "mgetUserInfo"), "", HashMap<String, String>())
        } else {
            onCallback.onCallBack(dataMap)
        }
    }

    /**
     * Always asks the server for every uid and adds language, client version and needUserStatus to
     * the request. On success the caller gets the server's map unchanged, so uids the server omits
     * are absent. On a null response or a failure the caller gets a box lookup for every requested
     * uid instead. This path never updates currentUserInfo.
     */
    override fun getPatchUserInfoFromServer(uids: List<Long>, onCallback: OnNormalCallback<Map<Long, UserInfo?>>) {
        val params = hashMapOf("uids" to uids,
                "language" to LanguageUtils.getLanguage(),
                "clientVersion" to BasicConfig.requireAppContext().versionName(),
                "needUserStatus" to true,
                "needChatType" to !BasicConfig.isLoggingEnabled,
                "needRewardCoin" to !BasicConfig.isLoggingEnabled
        )

        val callback = object : ChannelMessageCallback3<PatchUserInfo> {
            override fun onMessageSuccess(response: PatchUserInfo?, code: Int, msg: String) {
                if (response == null) {
                    FrameworkLog.writeLogWarning(TAG, "getPatchUserInfoFromServer onMessageSuccess response ==null")
                    // The fallback map has a key for each requested uid, with null where the box
                    // holds no row. Duplicate uids collapse to one key.
                    onCallback.onCallBack(uids.associateTo(HashMap<Long, UserInfo?>()) { uid -> uid to userInfoBox.get(uid) })
                }
                response?.let { response ->
                    response.userMap.forEach { (_, userInfo) ->
                        userInfoBox.put(userInfo)
                        updateContactFromUser(userInfo)
                    }
                    // Passed through as is, without merging local rows.
                    onCallback.onCallBack(response.userMap)
                }
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                FrameworkLog.writeLogWarning(TAG, "getPatchUserInfo onMessageFail errorCode =$errorCode,ex = $ex")
                onCallback.onCallBack(uids.associateTo(HashMap<Long, UserInfo?>()) { uid -> uid to userInfoBox.get(uid) })
            }
        }
        ChannelService.send("callme_user", "mgetUserInfo",
                params.toJson(), PatchUserInfoFromServerCallback(callback, "callme_user", "mgetUserInfo"), "", HashMap<String, String>())
    }

    /**
     * Adapter for the server-only batch fetch. It parses the data field into PatchUserInfo and
     * wraps transport failures in a DlThrowable that carries the service and function names given
     * at construction.
     */
    class PatchUserInfoFromServerCallback(private val callback: ChannelMessageCallback3<PatchUserInfo>?,
                                          private val serviceName: String, private val functionName: String)
        : IMessageCallback2<MessageNano> {

        /**
         * Returns a new empty PbMessage on each call. onMessageSuccess later casts
         * response.message to this same type.
         */
        override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // Null when the data is not valid JSON, and that null reaches the inner callback as
            // the response.
            val data = response.parseData<PatchUserInfo>(PatchUserInfoTypeToken().type, PatchUserInfo::class.java.simpleName)
            val message = response.message as CommonPbConfig.PbMessage
            callback?.onMessageSuccess(data, message.code, message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code,
                    DlThrowable(errorCode.code, errorCode.message, serviceName, functionName, e))
        }
    }

    /**
     * Remote-only fetch of the current user. Storing the record and setting currentUserInfo both
     * happen in the request callback, before the listener runs.
     */
    override fun updateSelfUserInfo() {
        getUserInfo(UserIdUtils.getUserId(), 16, UpdateSelfUserInfoListener())
    }

    /**
     * The PersonalViewModel is scoped to the activity, so repeated calls from one activity share a
     * single instance.
     */
    override fun editUserInfo(activity: FragmentActivity, userInfo: UserInfo, callback: UpdateUserInfoCallback) {
        // This clears skills on the caller's own object before the upload, so the caller sees
        // skills as null afterwards.
        userInfo.skills = null
        val viewModel = ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
        viewModel.updateUserInfo(userInfo, object :UpdateUserInfoCallback{
            override fun uploadSuccess(userInfo: UserInfo?) {
                // The record the server returns is stored before the caller is told. A null record
                // is skipped by updateUserInfo but still forwarded.
                updateUserInfo(userInfo)
                callback.uploadSuccess(userInfo)
            }

            override fun uploadFail(errorCode: Int) {
                callback.uploadFail(errorCode)
            }
        })
    }

    /**
     * The album fetch is delegated to the activity-scoped PersonalViewModel, which delivers the
     * result to the callback given here.
     */
    override fun getUserResource(activity: FragmentActivity, uid: Long, isPublic: Boolean, callback: GetResourceCallback?) {
        val viewModel = ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
        viewModel.fetchAlbum(uid, callback, isPublic)
    }

    /**
     * Writes locally only and sends nothing. A null argument does nothing.
     */
    override fun updateUserInfo(userInfo: UserInfo?) {
        userInfo?.let {
            userInfoBox.put(it)
            updateContactFromUser(it)
            if (it.uid == UserIdUtils.getUserId()) {
                currentUserInfo = it
            }
        }
    }

    /**
     * Fetches the current user remotely and maps the result to status 1 (type 2), 2 (anchorApply
     * true) or 0, storing that status under KEY_HOST_APPLY_STATUS. Example: with remainRetry 3
     * there are up to three attempts, and the third failure reports the stored status, or 0 if
     * none was stored. remainRetry 1 or less means a single attempt.
     */
    override fun queryHostApplyStatus(callback: HostApplyStatusCallback, remainRetry: Int) {
        getUserInfo(UserIdUtils.getUserId(), 16, object : OnValueListener<UserInfo> {
            override fun onRemote(t: UserInfo?, code: Int, msg: String) {
                FrameworkLog.writeLogWarning(TAG, "queryHostApplyStatus onRemote : code = $code,msg = $msg,t = $t")
                if (t == null) {
                    // A null record reports 0 without overwriting the stored status.
                    callback.onStatus(0)
                } else {
                    // The type check comes first, so type 2 reports 1 even when anchorApply is
                    // set.
                    if (t.type == 2.toByte()) {
                        MMKV.defaultMMKV().putInt("KEY_HOST_APPLY_STATUS", 1)
                        callback.onStatus(1)
                    } else {
                        // anchorApply may be null, and null is handled like false.
                        if (t.anchorApply == true) {
                            MMKV.defaultMMKV().putInt("KEY_HOST_APPLY_STATUS", 2)
                            callback.onStatus(2)
                        } else {
                            MMKV.defaultMMKV().putInt("KEY_HOST_APPLY_STATUS", 0)
                            callback.onStatus(0)
                        }
                    }
                }
            }

            override fun onError(errorCode: Int, e: Throwable?) {
                FrameworkLog.writeLogWarning(TAG, "queryHostApplyStatus onError : errorCode = $errorCode,e = $e")
                if (remainRetry <= 1) {
                    val status = MMKV.defaultMMKV().getInt("KEY_HOST_APPLY_STATUS", 0)
                    callback.onStatus(status)
                } else {
                    // Retries immediately, with no delay. Each retry is a full remote fetch with
                    // one fewer attempt left.
                    queryHostApplyStatus(callback, remainRetry - 1)
                }
            }
        })
    }

    @Keep
    private class SaveBillboardResult(var boolVal: Boolean)
    /**
     * Adapter that parses the data field into SaveBillboardResult. Failures are passed on with the
     * raw exception and no DlThrowable wrapping.
     */
    private class SaveBillboardResultCallback(private val callback: IMessageCallback3<SaveBillboardResult>?) :
            IMessageCallback2<MessageNano> {

        override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val data = response.parseData<SaveBillboardResult>(SaveBillboardResultTypeToken().type,
                    SaveBillboardResult::class.java.simpleName)
            val message = response.message as CommonPbConfig.PbMessage
            callback?.onMessageSuccess(data, message.code, message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

    }

    private class SaveBillboardResultTypeToken : TypeToken<SaveBillboardResult>()
    /**
     * Reduces every outcome to a Boolean. Only code 0 with boolVal true gives true. Example: code
     * 0 with unparseable data gives a null ret and therefore false.
     */
    private class SaveBillboardCallback(private val internalCallback: ((Boolean) -> Unit)?) : IMessageCallback3<SaveBillboardResult> {
        override fun onMessageSuccess(ret: SaveBillboardResult?, code: Int, msg: String) {
            if (code == 0 && ret?.boolVal == true) {
                internalCallback?.invoke(true)
            } else {
                internalCallback?.invoke(false)
            }
        }

        override fun onMessageFail(code: Int, e: Exception?) {
            internalCallback?.invoke(false)
        }
    }

    /**
     * Results flow through SaveBillboardResultCallback, then SaveBillboardCallback, then the
     * caller's lambda. A null lambda is allowed and simply receives nothing.
     */
    override fun saveBillboard(ownerUid: Long, content: String, callback: ((Boolean) -> Unit)?) {
        val params = hashMapOf(
                "uid" to ownerUid,
                "content" to content)
        val resultCallback = SaveBillboardCallback(callback)
        ChannelService.send("callme_anchor", "saveBillboard",
                params.toJson(), SaveBillboardResultCallback(resultCallback), "", HashMap<String, String>(), true)
    }

    class StringResultTypeToken : TypeToken<String>()
    /**
     * Adapter that parses the data field as a JSON string value and hands it on with the message
     * code and msg.
     */
    class StringResultCallback(private val internalCallback: IMessageCallback3<String>?) : IMessageCallback2<MessageNano> {

        override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val data = response.parseData<String>(StringResultTypeToken().type, String::class.java.simpleName)
            val message = response.message as CommonPbConfig.PbMessage
            internalCallback?.onMessageSuccess(data, message.code, message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            internalCallback?.onMessageFail(errorCode.code, e)
        }

    }

    /**
     * The parsed string and code go to the caller without interpretation, so checking the code is
     * left to the caller.
     */
    override fun getBillboard(ownerUid: Long, callback: IMessageCallback3<String>) {
        val params = hashMapOf("uid" to ownerUid)
        val stringCallback = StringResultCallback(callback)
        ChannelService.send("callme_anchor", "getBillboard",
                params.toJson(), stringCallback, "", HashMap<String, String>(), true)
    }

    /**
     * Rebuilds the contact row from a user record. The index letter is the uppercased pinyin of
     * the nickname's first UTF-16 char, and it is kept only when the whole result is a single A–Z
     * letter. Anything else, including a longer result, becomes "#".
     */
    private fun updateContactFromUser(userInfo: UserInfo, forceUpdate: Boolean = false) {
        // A record without a uid, or with a non-positive one, is never mirrored.
        val userId = userInfo.uid ?: return
        if (userId <= 0) return
        if (forceUpdate || contactBox.get(userId) != null) {
            val nickName = userInfo.nickname
            var first: String? = null
            if (!nickName.isNullOrEmpty()) {
                first = nickName.substring(0, 1)
            }
            // first stays null for a null or empty nickname and is passed on as is.
            var letter: String = PinyinUtils.getPinYin(first)
            // Locale.ENGLISH keeps uppercasing independent of the device locale, so the letter
            // check behaves the same everywhere.
            letter = letter.toUpperCase(Locale.ENGLISH)
            if (!letter.matches("[A-Z]".toRegex())) {
                letter = "#"
            }
            // The whole row is rebuilt from the user record and put under its uid, replacing any
            // stored contact.
            val contactBean = ContactBean(userId,
                    userInfo.type, userInfo.nickname, userInfo.sex,
                    userInfo.avatar, userInfo.age, userInfo.region, userInfo.regionIcon, false, letter)
            contactBox.put(contactBean)
        }
    }

    /**
     * The Disposable returned by each subscribe is not kept, and CheckResult is suppressed for
     * that reason.
     */
    @SuppressLint("CheckResult")
    private fun subscribeEvents() {
        // On a LongIdEvent the user is fetched, and a non-null remote result forces a contact row
        // to be created or updated before a ResetEvent is published.
        RxBus.getDefault().observe(LongIdEvent::class.java).subscribe(Consumer<LongIdEvent> {
            getUserInfo(it.value, object : OnValueListener<UserInfo> {
                override fun onRemote(t: UserInfo?, code: Int, msg: String) {
                    super.onRemote(t, code, msg)
                    t?.apply {
                        // forceUpdate true creates the contact even when no row exists yet, unlike
                        // the mirroring done after ordinary fetches.
                        updateContactFromUser(this, true)
                        RxBus.getDefault().publish(ResetEvent())
                    }

                }
            })
        })
        // Removes the contact whose id is the event value and then publishes a ResetEvent. Zero or
        // negative values are ignored.
        RxBus.getDefault().observe(LongPayloadEvent::class.java).subscribe(Consumer<LongPayloadEvent> {
            if (it.value > 0) {
                contactBox.remove(it.value)
                RxBus.getDefault().publish(ResetEvent())
            }
        })
    }

    /**
     * Gson reads the JSON object keys as Long uids and keeps each value as a raw JsonElement for
     * later conversion.
     */
    class UserPrivilegeMapTypeToken : TypeToken<Map<Long, JsonElement>>()

    /**
     * Converts each entry into a Privilege and preserves the server's order through a
     * LinkedHashMap. If any entry throws during conversion the whole map is dropped and the
     * callback is not invoked. A null map or a failure also ends without a call.
     */
    class PrivilegeMapCallback(val callback: (Map<Long, Privilege>) -> Unit) : IMessageCallback3<Map<Long, JsonElement>> {
        override fun onMessageSuccess(ret: Map<Long, JsonElement>?, code: Int, msg: String) {
            ret?.let {
                try {
                    val map = LinkedHashMap<Long, Privilege>()
                    it.forEach { (t, u) ->
                        map[t] = Privilege(t, u.fromJson(UserPrivilege::class.java))
                    }
                    callback.invoke(map)
                } catch (ignored: Exception) {
                }
            }
        }

        override fun onMessageFail(code: Int, e: Exception?) {

        }
    }

    /**
     * Adapter that parses the data field into the uid to JsonElement map read by
     * PrivilegeMapCallback.
     */
    class UserPrivilegeMapCallback(private val callback: IMessageCallback3<Map<Long, JsonElement>>?) : IMessageCallback2<MessageNano> {
        override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val data = response.parseData<Map<Long, JsonElement>>(UserPrivilegeMapTypeToken().type, Map::class.java.simpleName)
            val message = response.message as CommonPbConfig.PbMessage
            callback?.onMessageSuccess(data, message.code, message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }
    }

    /**
     * Gson serializes the uids array as a JSON array under the "uids" key.
     */
    override fun getUserPrivilege(uids: Array<Long>, callback: (Map<Long, Privilege>) -> Unit) {
        val params = mapOf("uids" to uids)
        val cb = PrivilegeMapCallback(callback)
        ChannelService.send("callme_user", "mgetUserPrivilege",
                params.toJson(), UserPrivilegeMapCallback(cb), "", HashMap<String, String>(), true)
    }

    class UserInfoTypeToken : TypeToken<UserInfo>()
    /**
     * Adapter used by the mode-based getUserInfo. It parses the data field into a UserInfo, and a
     * parse failure arrives as a null ret.
     */
    class UserInfoResultCallback(private val callback: IMessageCallback3<UserInfo>?) : IMessageCallback2<MessageNano> {
        override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val data = response.parseData<UserInfo>(UserInfoTypeToken().type, UserInfo::class.java.simpleName)
            val message = response.message as CommonPbConfig.PbMessage
            callback?.onMessageSuccess(data, message.code, message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }
    }

    class PatchUserInfoTypeToken : TypeToken<PatchUserInfo>()
    /**
     * Adapter used by getPatchUserInfo. It matches the server-only adapter, turning failures into
     * a DlThrowable with the given service and function names.
     */
    class PatchUserInfoCallback(private val callback: ChannelMessageCallback3<PatchUserInfo>?,
                                private val serviceName: String, private val functionName: String) :
            IMessageCallback2<MessageNano> {
        override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val data = response.parseData<PatchUserInfo>(PatchUserInfoTypeToken().type, PatchUserInfo::class.java.simpleName)
            val message = response.message as CommonPbConfig.PbMessage
            callback?.onMessageSuccess(data, message.code, message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code,
                    DlThrowable(errorCode.code, errorCode.message, serviceName, functionName, e))
        }
    }

    /**
     * Listener for remote self fetches. It declares no members of its own, and storing the result
     * is handled by the request callback.
     */
    private class UpdateSelfUserInfoListener : OnValueListener<UserInfo>

    private class SelfUserInfoListener : OnValueListener<UserInfo>
}

// 请求参数转成 json, 空 map 或转换失败时为 "{}"
private fun Map<String, *>.toJson(): String {
    // An empty map returns "{}" directly, without calling Gson.
    if (isEmpty()) return "{}"
    return try {
        Gson().toJson(this)
    } catch (e: JsonIOException) {
        FrameworkLog.writeLogError("ServiceWorker",
                " parse map --> $this  to json string failed !!  msg --> ${e.message}")
        e.printStackTrace()
        "{}"
    }
}

// 把返回消息的 data 字段按 type 解析, 解析失败时为 null
private fun <T> ServiceMessage<MessageNano>.parseData(type: Type, typeName: String): T? {
    val data = (message as CommonPbConfig.PbMessage).data
    FrameworkLog.writeLogDebug("ServiceWorker", "gsonConvert type R is $typeName")
    // Gson returns null when the data field is null or empty, so the callers must handle a null
    // result even without a parse error.
    val result: T? = try {
        Gson().fromJson<T>(data, type)
    } catch (e: JsonSyntaxException) {
        FrameworkLog.writeLogError("ServiceWorker", " gsonConvert  error, source json --> $data")
        e.printStackTrace()
        null
    }
    // Logged on every call, including when the result is null.
    FrameworkLog.writeLogWarning("ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${(message as CommonPbConfig.PbMessage).data}")
    return result
}
