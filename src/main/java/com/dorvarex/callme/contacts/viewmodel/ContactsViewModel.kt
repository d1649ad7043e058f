/*
 * Backs the contacts screen: it loads the contact list, a user's profile, follow and unfollow
 * actions, and recommendation avatars, and publishes each result through its own lazily created
 * LiveData. Contacts come from a local ObjectBox cache when it is non-empty and under a day old.
 * Otherwise they come from paged "contractList" requests over ChannelService, and a successful
 * final page rebuilds the cache and stamps the update time in MultiProcessSharedPref. The four
 * remote calls share one shape: build a JSON body, send it to the "callme_user" service, decode
 * the PbMessage data with Gson, and pass the result or failure to a typed inner callback that
 * updates LiveData.
 */
package com.dorvarex.callme.contacts.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.ContactBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.LongIdEvent
import com.dorvarex.callme.commonresource.event.LongPayloadEvent
import com.dorvarex.callme.commonresource.util.ObjectBoxManager
import com.dorvarex.callme.contacts.adapter.ContactEntity
import com.dorvarex.callme.contacts.comparator.ContactComparator
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.PinyinUtils
import com.dorvarex.guestclient.IRecommendEntranceService
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.LanguageUtils
import java.lang.reflect.Type
import java.util.Collections
import java.util.HashMap
import java.util.Locale

class ContactsViewModel : ViewModel() {

    /**
     * The subscription made by refreshRecommendAvatars is added to this container through
     * addDisposable.
     */
    private val compositeDisposable by lazy { CompositeDisposable() }

    /**
     * Emits the filtered avatar list from refreshRecommendAvatars; an empty list means nothing to
     * show, and errors leave the previous value untouched.
     */
    val recommendAvatarLiveData by lazy {
        MutableLiveData<List<String>>()
    }


    /**
     * Sorted contacts, set from the cache, from a completed paged load, or after a nickname
     * change; null is set when a request fails or its reply cannot be decoded, so observers must
     * handle null.
     */
    val contactsLiveData by lazy {
        MutableLiveData<List<ContactBean>>()
    }

    /**
     * Receives the profile from loadUserInfo, or null on failure or an undecodable reply; it is
     * filled with postValue, so updates reach the main thread later.
     */
    val userInfoLiveData by lazy {
        MutableLiveData<UserInfo>()
    }

    /**
     * Shared by addFriend and cancelFriend: true after a successful follow, false after a
     * successful unfollow, null when either call fails or returns no result.
     */
    val addFriendsLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Carries a single stored contact from onContactUpdated when its nickname is unchanged, so the
     * list can refresh one row instead of re-sorting.
     */
    val updateContactItemLiveData by lazy {
        MutableLiveData<ContactBean>()
    }

    /**
     * ObjectBox store of ContactBean used as the contacts cache; a successful final page wipes it
     * and rewrites it as a whole.
     */
    private val contactBox by lazy {
        ObjectBoxManager.boxStore.boxFor(ContactBean::class.java)
    }


    /**
     * refreshRecommendAvatars flatMaps on the emitted value to choose between fetching avatars and
     * emitting an empty list.
     */
    fun observeShouldShowRecommend(): Observable<Boolean> {
        // The recommendation entrance is currently always reported as hidden
        return Observable.create {
            it.onNext(false)
        }
    }

    /**
     * Runs the decision and the fetch on the io scheduler and delivers on the main thread, which
     * is why the LiveData can be set with value here rather than posted.
     */
    fun refreshRecommendAvatars() {

        addDisposable(observeShouldShowRecommend().flatMap {
            FrameworkLog.logDebug(TAG, "should show recommend: $it")

            return@flatMap if (it) {
                createRecommendAvatarObservable()
            } else Observable.just(emptyList<String>())

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            FrameworkLog.logDebug(TAG, "recommend anchor avatar list: $it")
            recommendAvatarLiveData.value = it
        }, {
            // Failures are only logged with their stack trace; recommendAvatarLiveData keeps
            // whatever it held before.
            FrameworkLog.logWithoutThrowable(TAG, "applyRecommend error: ${Log.getStackTraceString(it)}")
        }))

    }

    /**
     * Wraps the callback-style entrance service in an Observable. If ServiceAxis returns no
     * IRecommendEntranceService, apply is skipped and the Observable emits nothing.
     */
    private fun createRecommendAvatarObservable(): Observable<List<String>> {
        return Observable.create<List<String>> {
            val recommendEntranceService = ServiceAxis.getService(IRecommendEntranceService::class.java)
            recommendEntranceService?.apply {
                applyEntranceThreeAvatarView(object : IRecommendEntranceService.CommonCallback<List<String>> {

                    override fun onSuccess(t: List<String>) {
                        // The callbacks may arrive after the subscriber has gone, so emitting into
                        // a disposed emitter is skipped.
                        if (it.isDisposed) return
                        it.onNext(t)
                    }

                    override fun onFailed(errorCode: Int?, ex: Throwable?) {
                        if (it.isDisposed) return
                        // A failure without a throwable becomes a new Throwable carrying the error
                        // code, so onError always receives a non-null value.
                        if (ex == null) {
                            it.onError(Throwable("unknow error: errCode = $errorCode, ex = null"))
                        } else {
                            it.onError(ex)
                        }
                    }

                })
            }
        }.map {
            if (it.isEmpty()) return@map emptyList<String>()
            // Keep at most the first three avatars, dropping empty ones
            val anchorList: List<String> = if (it.size >= 3) {
                it.subList(0, 3)
            } else {
                it
            }
            FrameworkLog.logWarning(TAG, "anchorList: $anchorList")
            // Example: ["a", "", "b", "c", "d"] is cut to ["a", "", "b"] and filtered to ["a",
            // "b"]. Trimming happens before filtering, so later non-empty entries do not replace
            // dropped ones and fewer than three can remain.
            anchorList.filter { it.isNotEmpty() }
        }

    }

    private fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }


    /**
     * Call with null to load contacts, or with the previous page's decoded entity to fetch the
     * next page. A null entity may be answered from cache; a non-null entity always goes to the
     * server and sends its lastId as the paging cursor.
     */
    fun loadContacts(entity: ContactEntity? = null) {
        // Defaults to 0, so with no stamp stored the age check below fails and a remote load
        // follows.
        val lastUpdateTime = MultiProcessSharedPref.getInstance().getLong("CONTACT_LIST_UPDATE_TIME", 0L)
        if (entity == null) {
            // Serve the cached contacts if they were refreshed within the last day
            if (!contactBox.isEmpty && System.currentTimeMillis() - lastUpdateTime < 24 * 60 * 60 * 1000L) {
                // Example: a stamp from 23 hours ago gives 82,800,000 ms, under the 86,400,000 ms
                // limit, so the stored rows are sorted with ContactComparator and published
                // without any request.
                val list = contactBox.all
                Collections.sort(list, ContactComparator())
                contactsLiveData.value = list
                return
            }
        }

        // For the first page the body is "{}"; later pages send {"lastId": ...} taken from the
        // previous page.
        val json = JsonObject()
        entity?.apply {
            json.addProperty("lastId", lastId)
        }

        val contactJson = json.toString()
        // Typed handler that the ChannelService callback below calls after decoding; it handles
        // page merging, index letters and cache writing.
        val messageCallback = object : IMessageCallback3<ContactEntity> {
            override fun onMessageSuccess(contactEntity: ContactEntity?, code: Int, msg: String) {
                // A null entity means no decodable reply, so the list is set to null and paging
                // stops, leaving the box and its time stamp untouched.
                if (contactEntity == null) {
                    contactsLiveData.value = null
                    return
                }


                // Appends every contact gathered on earlier pages behind this page's entries, so
                // the last page's list holds all pages; the final sort fixes the order.
                entity?.apply {
                    contactEntity.list.addAll(list)
                }

                // Keep paging, carrying the contacts loaded so far
                if (contactEntity.hasMore)
                    loadContacts(contactEntity)
                else {
                    // Index letters are computed only once, on the complete list. Official users
                    // get "↑"; everyone else gets the pinyin of the first nickname character,
                    // uppercased with Locale.ENGLISH so the result does not depend on the device
                    // locale.
                    contactEntity.list.forEach {
                        if (it.officialUser) {
                            it.indexStr = "↑"
                        } else {
                            val currentStr = PinyinUtils.getPinYin(it.nickname?.take(1))
                                    .toUpperCase(Locale.ENGLISH)
                            // matches needs the whole string to be one letter A–Z, so "K" is kept,
                            // while a result such as "7", a symbol or a multi-letter string
                            // becomes "#".
                            if (Regex("[A-Z]").matches(currentStr)) {
                                it.indexStr = currentStr
                            } else {
                                it.indexStr = "#"
                            }
                        }
                    }
                    Collections.sort(contactEntity.list, ContactComparator())
                    // The cache is replaced, not merged: contacts missing from the server reply
                    // disappear from the box.
                    contactBox.removeAll()
                    contactBox.put(contactEntity.list)

                    // The stamp is written only after the box is rewritten, so the one-day cache
                    // check passes only for data from a completed load.
                    MultiProcessSharedPref.getInstance().putLong("CONTACT_LIST_UPDATE_TIME", System.currentTimeMillis())
                    contactsLiveData.value = contactEntity.list
                }
            }

            // A failure on any page drops the pages gathered so far; the box and its stamp keep
            // their previous contents.
            override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                contactsLiveData.value = null
            }
        }

        // Sends the body to the "callme_user" service under "contractList"; the reply arrives in
        // the callback below, which decodes it and hands it to messageCallback.
        ChannelService.sendMessage("callme_user", "contractList", contactJson, object : IMessageCallback2<MessageNano> {

            // Supplies an empty PbMessage; onMessageSuccess casts serviceMessage.message to the
            // same type, so the two must stay in step.
            override fun get(): MessageNano {
                return CommonPbConfig.PbMessage()
            }

            override fun onMessageFail(serviceFailResult: ServiceFailResult, ex: java.lang.Exception?) {
                messageCallback.onMessageFail(serviceFailResult.code, ex)
            }

            override fun onMessageSuccess(serviceMessage: ServiceMessage<MessageNano>) {
                val pbMessage = serviceMessage.message as CommonPbConfig.PbMessage
                var r: ContactEntity? = null
                val type = object : TypeToken<ContactEntity>() {}.type

                FrameworkLog.logDebug("ServiceWorker", "gsonConvert type R is " + ContactEntity::class.java.simpleName)
                // Only JsonSyntaxException is caught; it yields a null entity, which
                // messageCallback reports as a null contact list.
                try {
                    r = Gson().fromJson<ContactEntity>(pbMessage.data, type)
                } catch (e: JsonSyntaxException) {
                    FrameworkLog.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> " + pbMessage.data)
                    e.printStackTrace()
                    r = null
                }

                FrameworkLog.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $r origin =${pbMessage.data}")
                messageCallback.onMessageSuccess(r, pbMessage.code, pbMessage.msg)

            }
        }, "", hashMapOf<String, String>(), true)
    }


    /**
     * Requests one user's profile through "getUserInfo" in the current language, asking for
     * basic-info checking and liked state; the reply is decoded to UserInfo and posted to
     * userInfoLiveData.
     */
    fun loadUserInfo(uid: Long) {
        // Declared with star projections, so the cast below is needed to insert entries; Gson then
        // writes the four keys uid, basicInfoCheck, language and needIsLiked in HashMap order.
        val messageMap: MutableMap<*, *> = HashMap<Any?, Any?>()
        val language = LanguageUtils.getLanguage()
        (messageMap as MutableMap<Any, Any>)["uid"] = uid
        messageMap["basicInfoCheck"] = true
        messageMap["language"] = language
        messageMap["needIsLiked"] = true
        val messageCallback = object : com.selnovel.service.channel.IMessageCallback3<UserInfo> {
            override fun onMessageSuccess(userInfo: UserInfo?, code: Int, msg: String) {
                if (userInfo == null) {
                    // The null-reply and failure paths both post null, so observers cannot tell
                    // them apart from the value alone; only the log line carries the code.
                    userInfoLiveData.postValue(null)
                    FrameworkLog.logWithoutThrowable(
                        TAG,
                        "get user info by id illegal response=null, code=" + code + ", msg=" + msg,
                    )
                } else {
                    userInfoLiveData.postValue(userInfo)
                }
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                userInfoLiveData.postValue(null)
                FrameworkLog.logWithoutThrowable(
                    TAG,
                    "get user info by id failed, code=" + errorCode + ", msg=" + ex,
                )
            }
        }
        // If Gson cannot write the map, the body falls back to "{}" and the request is still sent.
        var messageJson: String
        if (!messageMap.isEmpty()) {
            try {
                messageJson = Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                FrameworkLog.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> " + messageMap + "  to json string failed !!  msg --> " + e.message,
                )
                e.printStackTrace()
                messageJson = "{}"
            }
        } else {
            messageJson = "{}"
        }

        ChannelService.sendMessage(
            "callme_user",
            "getUserInfo",
            messageJson,
            object : IMessageCallback2<MessageNano> {
                override fun get(): MessageNano {
                    return CommonPbConfig.PbMessage()
                }

                // The failure is wrapped in a DlThrowable that names the service and function,
                // with the message read from the PbMessage returned by get().
                override fun onMessageFail(serviceFailResult: ServiceFailResult, ex: Exception?) {
                    val msg = (this.get() as CommonPbConfig.PbMessage).msg
                    messageCallback.onMessageFail(
                        serviceFailResult.code,
                        DlThrowable(
                            serviceFailResult.code,
                            msg,
                            "callme_user",
                            "getUserInfo",
                            ex as Throwable?,
                        ),
                    )
                }

                // Decoding works as in loadContacts: a JsonSyntaxException yields null, which
                // messageCallback turns into a null post.
                override fun onMessageSuccess(serviceMessage: ServiceMessage<MessageNano>) {
                    val pbMessage = serviceMessage.message as CommonPbConfig.PbMessage
                    var r: UserInfo? = null
                    val type = object : TypeToken<UserInfo>() {
                    }.type as Type
                    FrameworkLog.logDebug(
                        "ServiceWorker",
                        "gsonConvert type R is " + UserInfo::class.java.simpleName,
                    )

                    try {
                        r = Gson().fromJson<UserInfo>(pbMessage.data, type)
                    } catch (e: JsonSyntaxException) {
                        FrameworkLog.logWithoutThrowable(
                            "ServiceWorker",
                            " gsonConvert  error, source json --> " + pbMessage.data,
                        )
                        e.printStackTrace()
                        r = null
                    }
                    FrameworkLog.logWarning(
                        "ServiceWorker",
                        "IMessageCallback2 resultJson to gson success,   resultData = " + r + " origin =" + pbMessage.data,
                    )
                    messageCallback.onMessageSuccess(r, pbMessage.code, pbMessage.msg)
                }
            },
            "",
            HashMap<String, String>(),
        )
    }


    /**
     * Follows likeUid through "likeUser". Any non-null decoded Boolean, false included, counts as
     * success: a LongIdEvent goes out on RxBus and true is posted.
     */
    fun addFriend(likeUid: Long) {
        val messageMap: MutableMap<*, *> = HashMap<Any?, Any?>()

        (messageMap as MutableMap<Any, Any>)["likeUid"] = likeUid
        val messageCallback = object : com.selnovel.service.channel.IMessageCallback3<Boolean> {
            override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                if (result == null) {
                    addFriendsLiveData.postValue(null)
                    FrameworkLog.logWithoutThrowable(
                        TAG,
                        "add friend illegal response=null, code=" + code + ", msg=" + msg,
                    )
                } else {
                    // The event is published before the LiveData post, so RxBus subscribers learn
                    // of the follow first.
                    RxBus.getDefault().publish(LongIdEvent(likeUid))
                    addFriendsLiveData.postValue(true)
                }
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                addFriendsLiveData.postValue(null)
                FrameworkLog.logWithoutThrowable(
                    TAG,
                    "add friend failed, code=" + errorCode + ", msg=" + ex,
                )
            }
        }
        var messageJson: String
        if (!messageMap.isEmpty()) {
            try {
                messageJson = Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                FrameworkLog.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> " + messageMap + "  to json string failed !!  msg --> " + e.message,
                )
                e.printStackTrace()
                messageJson = "{}"
            }
        } else {
            messageJson = "{}"
        }

        ChannelService.sendMessage(
            "callme_user",
            "likeUser",
            messageJson,
            object : IMessageCallback2<MessageNano> {
                override fun get(): MessageNano {
                    return CommonPbConfig.PbMessage()
                }

                override fun onMessageFail(serviceFailResult: ServiceFailResult, ex: Exception?) {
                    val msg = (this.get() as CommonPbConfig.PbMessage).msg
                    messageCallback.onMessageFail(
                        serviceFailResult.code,
                        DlThrowable(
                            serviceFailResult.code,
                            msg,
                            "callme_user",
                            "likeUser",
                            ex as Throwable?,
                        ),
                    )
                }

                // The reply data is decoded as a nullable Boolean, so JSON true and false both
                // become non-null and reach the success branch.
                override fun onMessageSuccess(serviceMessage: ServiceMessage<MessageNano>) {
                    val pbMessage = serviceMessage.message as CommonPbConfig.PbMessage
                    var r: Boolean? = null
                    val type = object : TypeToken<Boolean?>() {
                    }.type as Type
                    FrameworkLog.logDebug(
                        "ServiceWorker",
                        "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName,
                    )

                    try {
                        r = Gson().fromJson<Boolean?>(pbMessage.data, type)
                    } catch (e: JsonSyntaxException) {
                        FrameworkLog.logWithoutThrowable(
                            "ServiceWorker",
                            " gsonConvert  error, source json --> " + pbMessage.data,
                        )
                        e.printStackTrace()
                        r = null
                    }
                    FrameworkLog.logWarning(
                        "ServiceWorker",
                        "IMessageCallback2 resultJson to gson success,   resultData = " + r + " origin =" + pbMessage.data,
                    )
                    messageCallback.onMessageSuccess(r, pbMessage.code, pbMessage.msg)
                }
            },
            "",
            HashMap<String, String>(),
        )
    }


    /**
     * Works like addFriend but against "delLikeUser": success publishes a LongPayloadEvent and
     * posts false to the same addFriendsLiveData, so there false means an unfollow succeeded, not
     * a failure.
     */
    fun cancelFriend(likeUid: Long) {
        val messageMap: MutableMap<*, *> = HashMap<Any?, Any?>()

        (messageMap as MutableMap<Any, Any>)["likeUid"] = likeUid
        val messageCallback = object : com.selnovel.service.channel.IMessageCallback3<Boolean> {
            override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                if (result == null) {
                    addFriendsLiveData.postValue(null)
                    FrameworkLog.logWithoutThrowable(
                        TAG,
                        "cancel friend illegal response=null, code=" + code + ", msg=" + msg,
                    )
                } else {
                    RxBus.getDefault().publish(LongPayloadEvent(likeUid))
                    addFriendsLiveData.postValue(false)
                }
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                addFriendsLiveData.postValue(null)
                FrameworkLog.logWithoutThrowable(
                    TAG,
                    "cancel friend failed, code=" + errorCode + ", msg=" + ex,
                )
            }
        }

        var messageJson: String
        if (!messageMap.isEmpty()) {
            try {
                messageJson = Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                FrameworkLog.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> " + messageMap + "  to json string failed !!  msg --> " + e.message,
                )
                e.printStackTrace()
                messageJson = "{}"
            }
        } else {
            messageJson = "{}"
        }

        ChannelService.sendMessage(
            "callme_user",
            "delLikeUser",
            messageJson,
            object : IMessageCallback2<MessageNano> {
                override fun get(): MessageNano {
                    return CommonPbConfig.PbMessage()
                }

                override fun onMessageFail(serviceFailResult: ServiceFailResult, ex: Exception?) {
                    val msg = (this.get() as CommonPbConfig.PbMessage).msg
                    messageCallback.onMessageFail(
                        serviceFailResult.code,
                        DlThrowable(
                            serviceFailResult.code,
                            msg,
                            "callme_user",
                            "delLikeUser",
                            ex as Throwable?,
                        ),
                    )
                }

                override fun onMessageSuccess(serviceMessage: ServiceMessage<MessageNano>) {
                    val pbMessage = serviceMessage.message as CommonPbConfig.PbMessage
                    var r: Boolean? = null
                    val type = object : TypeToken<Boolean?>() {
                    }.type as Type
                    FrameworkLog.logDebug(
                        "ServiceWorker",
                        "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName,
                    )

                    try {
                        r = Gson().fromJson<Boolean?>(pbMessage.data, type)
                    } catch (e: JsonSyntaxException) {
                        FrameworkLog.logWithoutThrowable(
                            "ServiceWorker",
                            " gsonConvert  error, source json --> " + pbMessage.data,
                        )
                        e.printStackTrace()
                        r = null
                    }
                    FrameworkLog.logWarning(
                        "ServiceWorker",
                        "IMessageCallback2 resultJson to gson success,   resultData = " + r + " origin =" + pbMessage.data,
                    )
                    messageCallback.onMessageSuccess(r, pbMessage.code, pbMessage.msg)
                }
            },
            "",
            HashMap<String, String>(),
        )
    }

    /**
     * Compares an updated contact with the stored copy of the same uid. A null bean is ignored,
     * and nothing here writes bean into the box.
     */
    fun onContactUpdated(bean: ContactBean?) {
        if (bean != null) {
            val uid = bean.uid
            // bean.uid is used as the ObjectBox id for the lookup.
            val first = contactBox.get(uid)
            if (first.nickname != bean.nickname) {
                // A changed nickname can move the contact, so the whole list is re-sorted
                val list = contactBox.all
                Collections.sort(list, ContactComparator())
                contactsLiveData.value = list
            } else {
                // With the same nickname, the stored copy, not the incoming bean, is emitted for a
                // one-row update.
                updateContactItemLiveData.value = first
            }
        }
    }

    /**
     * TAG labels this class's own log lines; the decode logging in the request callbacks uses the
     * "ServiceWorker" tag instead.
     */
    companion object {
        private const val TAG = "ContactsViewModel"
    }

}
