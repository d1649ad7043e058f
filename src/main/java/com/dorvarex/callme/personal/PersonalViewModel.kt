/*
 * Holds the profile screen's state as LiveData fields and fills them from requests sent through
 * ChannelService to the callme_user, callme_common, callme_pay, callme_anchor and callme_report
 * entrances. Each method builds its parameters as either a map or a JSON object serialized to a
 * string, sends one request, and writes the outcome into a field on success or failure. Methods
 * that change data also report to callbacks the caller passes in. The album lists are shared
 * state: fetchAlbum replaces the public or private list, and addResources puts newly added items
 * in front of it. The instance registers itself with ComponentRegistry when created, and when
 * cleared it disposes the user status subscription and unregisters.
 */
package com.dorvarex.callme.personal

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.CountryI18nVO
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.LongIdEvent
import com.dorvarex.callme.commonresource.event.LongPayloadEvent
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.adapter.ILikeEntity
import com.dorvarex.callme.personal.api.GetResourceCallback
import com.dorvarex.callme.personal.api.IUserStatusService
import com.dorvarex.callme.personal.api.UpdateUserInfoCallback
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.IDeleteResourceCallback
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dorvarex.callme.personal.model.AnchorLimitBean
import com.dorvarex.callme.personal.model.SupportCountries
import com.dorvarex.callme.personal.model.SupportSkills
import com.dorvarex.callme.personal.model.UpdatePhotoBean
import com.dorvarex.callme.personal.model.UserActionPriceVO
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.statistic.IEventReporter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Type
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.LocaleUtils

class PersonalViewModel : ViewModel() {
    /**
     * Set by fetchUserInfo, and set to null after a failed request, empty data or unparsable JSON.
     */
    val userInfo: MutableLiveData<UserInfo?> = MutableLiveData()
    /**
     * Kept apart from userInfo: only postUserInfo writes it, with the server's copy, when an
     * update returns code 0.
     */
    val updatedUserInfo: MutableLiveData<UserInfo?> = MutableLiveData()
    /**
     * Album lists for category 1 (public) and category 2 (private). fetchAlbum replaces them,
     * addResources adds to their front, and fetchAlbum may set them to null when the server
     * returns no data.
     */
    val publicResources: MutableLiveData<MutableList<Resource>?> = MutableLiveData()
    val privateResources: MutableLiveData<MutableList<Resource>?> = MutableLiveData()
    /**
     * Holds the latest status emitted by the subscription that subscribeUserStatus keeps in
     * statusDisposable.
     */
    val userStatus: MutableLiveData<Int?> = MutableLiveData()
    val skills = MutableLiveData<List<I18nVO>?>()
    val countries = MutableLiveData<List<CountryI18nVO>?>()
    /**
     * Null on failure, and also when the returned page has no entries.
     */
    val likeUsers: MutableLiveData<ILikeEntity?> = MutableLiveData()
    val priceSetting: MutableLiveData<UserActionPriceVO?> = MutableLiveData()
    val anchorLimit = MutableLiveData<AnchorLimitBean?>()
    /**
     * The first value is the own flag and the second the open flag from checkUserDnd. A failed
     * request sets both to false.
     */
    val dndStatus = MutableLiveData<Pair<Boolean, Boolean>>()

    /**
     * Created on first access. checkLikeUser, likeUser and unlikeUser all post into it, and null
     * means the request failed.
     */
    val whetherLikeUserData: MutableLiveData<Boolean?> by lazy { MutableLiveData<Boolean?>() }

    val message = MutableLiveData<String?>()
    val toggleStatus = MutableLiveData<Boolean?>()
    val reportCount = MutableLiveData<Int?>()

    /**
     * Keeps at most one live status subscription: subscribeUserStatus replaces it and onCleared
     * disposes it.
     */
    private var statusDisposable: Disposable? = null

    init {
        // Paired with unRegister in onCleared, so the registry drops this instance when the
        // ViewModel is cleared.
        ComponentRegistry.getInstance().register(this)
    }

    override fun onCleared() {
        // Disposing here stops status updates from reaching userStatus once the owner is gone.
        statusDisposable?.dispose()
        super.onCleared()
        ComponentRegistry.getInstance().unRegister(this)
    }

    /**
     * 获取主播限制
     */
    fun fetchAnchorLimit(uid: Long) {
        // The parameters are a map keyed by uid. Failure is only logged, and a successful reply
        // with null data leaves anchorLimit unchanged, so observers keep the previous value in
        // both cases.
        val paras = hashMapOf(Pair("uid", uid))
        val callback = object : IMessageCallback3<AnchorLimitBean?> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                FrameworkLog.logWarning(
                    "PersonalViewModel",
                    "getAnchorLimit onMessageFail errorCode:$errorCode ex:$ex"
                )
            }

            override fun onMessageSuccess(data: AnchorLimitBean?, code: Int, msg: String) {
                FrameworkLog.logWarning(
                    "PersonalViewModel",
                    "getAnchorLimit onMessageSuccess response:${Gson().toJson(data)} code:$code"
                )
                data?.let {
                    anchorLimit.value = it
                }
            }
        }
        ChannelService.sendEntranceRequest("callme_anchor", "anchorLimit", paras, callback)
    }

    /**
     * 获取用户价格设置
     */
    fun fetchUserPriceSetting() {
        // Always queries the signed-in user's own price setting through UserIdUtils, never a
        // passed uid. As with the anchor limit, failure and null replies leave priceSetting
        // untouched.
        val paras = hashMapOf(Pair("uid", UserIdUtils.userId))
        val callback = object : IMessageCallback3<UserActionPriceVO?> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                FrameworkLog.logWarning(
                    "PersonalViewModel",
                    "getUserPriceSetting onMessageFail errorCode:$errorCode ex:$ex"
                )
            }

            override fun onMessageSuccess(resp: UserActionPriceVO?, code: Int, msg: String) {
                FrameworkLog.logWarning(
                    "PersonalViewModel",
                    "getUserPriceSetting onMessageSuccess response:$resp code:$code"
                )
                resp?.let {
                    priceSetting.value = it
                }
            }
        }
        ChannelService.sendEntranceRequest("callme_pay", "getUserPriceSetting", paras, callback)
    }

    /**
     * 拉取各国家信息
     */
    fun fetchSupportCountries() {
        // The current locale language is the only parameter, sent as a JSON string rather than a
        // map.
        val paras = JsonObject().apply {
            addProperty("language", LocaleUtils.getLanguage())
        }
        val callback = object : IMessageCallback3<SupportCountries?> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                // Uses postValue, so it works from any thread. A failure and a reply without
                // countries both leave the field null.
                countries.postValue(null)
            }

            override fun onMessageSuccess(supportCountries: SupportCountries?, code: Int, msg: String) {
                countries.postValue(supportCountries?.countries)
            }
        }
        ChannelService.sendEntranceRequest("callme_common", "countries", paras.toString(), callback)
    }

    /**
     * 拉取技能列表
     */
    fun fetchSupportSkills() {
        val paras = JsonObject().apply {
            addProperty("language", LocaleUtils.getLanguage())
        }
        val callback = object : IMessageCallback3<SupportSkills?> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                skills.postValue(null)
            }

            override fun onMessageSuccess(supportSkills: SupportSkills?, code: Int, msg: String) {
                // A null reply body posts null, the same as a failure.
                skills.postValue(supportSkills?.skills)
            }
        }
        ChannelService.sendEntranceRequest("callme_common", "userSkills", paras.toString(), callback)
    }

    /**
     * 订阅用户状态
     */
    fun subscribeUserStatus(uid: Long) {
        // If the service cannot be loaded, nothing happens and any earlier subscription keeps
        // running.
        ServiceAxis.load(IUserStatusService::class.java)?.apply {
            // Disposing the old subscription first means only the latest uid feeds userStatus. For
            // example, switching from user A to user B stops A's updates.
            statusDisposable?.dispose()
            // The status query is subscribed on the io scheduler and its results are delivered on
            // the main thread.
            statusDisposable = querySingleUserStatus(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(object : Consumer<Int> {
                    override fun accept(status: Int?) {
                        userStatus.postValue(status)
                    }
                })
        }
    }

    /**
     * 拉取用户资料
     */
    fun fetchUserInfo(uid: Long) {
        // basicInfoCheck is sent as true on every call, together with the uid and the locale
        // language.
        val locateProperties = HashMap<String, Any?>().apply {
            put("uid", uid)
            put("basicInfoCheck", true)
            put("language", LocaleUtils.getLanguage())
        }

        ChannelService.sendEntranceRequest(
            "callme_user",
            "getUserInfo",
            locateProperties,
            object : IMessageCallback2<CommonPbConfig.PbMessage> {
                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    FrameworkLog.logError("PersonalViewModel", "getUserInfo onMessageFail :${ex?.message}")
                    // A failure clears any profile loaded earlier, rather than keeping stale data.
                    userInfo.value = null
                }

                override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
                    FrameworkLog.logError(
                        "PersonalViewModel",
                        "getUserInfo onMessageSuccess response = ${response.message}"
                    )
                    try {
                        // Empty data counts as no profile and publishes null rather than raising
                        // an error.
                        if (!TextUtils.isEmpty(response.message.data)) {
                            // The TypeToken passes the generic target type to Gson.
                            val type = object : TypeToken<UserInfo?>() {}.type
                            val parsedUserInfo: UserInfo =
                                Gson().fromJson(response.message.data, type)
                            userInfo.value = parsedUserInfo
                        } else {
                            userInfo.value = null
                        }
                    } catch (e: JsonSyntaxException) {
                        FrameworkLog.logInfo("PersonalViewModel", "JsonSyntaxException")
                        e.printStackTrace()
                        userInfo.value = null
                    }
                }

                // Returns a fresh empty PbMessage each time it is called. Every IMessageCallback2
                // in this class does the same.
                override fun get(): CommonPbConfig.PbMessage {
                    return CommonPbConfig.PbMessage()
                }
            }
        )
    }

    /**
     * Both overloads go through postUserInfo and differ only in which callback slot they fill. The
     * other slot is passed as null.
     */
    fun updateUserInfo(userInfo: UserInfo, callback: UpdateUserInfoCallback) {
        postUserInfo(userInfo, null, callback)
    }

    fun updateUserInfo(userInfo: UserInfo, callback: UpdateCallback) {
        postUserInfo(userInfo, callback, null)
    }

    /**
     * Sends only the fields of userInfo that are non-null, plus the language. For example, a
     * UserInfo with only nickname set sends just nickname and language.
     */
    private fun postUserInfo(
        userInfo: UserInfo,
        updateCallback: UpdateCallback?,
        updateUserInfoCallback: UpdateUserInfoCallback?
    ) {
        val locateProperties = HashMap<String, Any?>().apply {
            userInfo.nickname?.let {
                put("nickname", it)
            }
            userInfo.birthday?.let {
                put("birthday", it)
            }
            userInfo.region?.let {
                put("region", it)
            }
            userInfo.languages?.let {
                put("languages", it)
            }
            userInfo.signature?.let {
                put("signature", it)
            }
            userInfo.bindCode?.let {
                put("bindCode", it)
            }
            userInfo.sex?.let {
                put("sex", it)
            }
            userInfo.anchorApply?.let {
                put("anchorApply", it)
            }
            // Skills are reduced to their keys, and entries with a null key are dropped: keys a,
            // null, b become [a, b].
            userInfo.skills?.let {
                val list = arrayListOf<String>()
                it.forEach { skill ->
                    skill.key?.let { key ->
                        list.add(key)
                    }
                }
                put("skills", list)
            }
            // Added on every call, after the optional fields.
            put("language", LocaleUtils.getLanguage())
        }

        ChannelService.sendEntranceRequest(
            "callme_user",
            "updateUserInfo",
            locateProperties,
            object : IMessageCallback3<UserInfo?> {
                // A transport failure passes the error code to whichever callback was supplied.
                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    updateCallback?.uploadFail(errorCode)
                    updateUserInfoCallback?.uploadFail(errorCode)
                }

                override fun onMessageSuccess(info: UserInfo?, code: Int, msg: String) {
                    // A delivered reply still counts as a failure unless code is 0. In that case
                    // the non-zero code goes to the supplied callback.
                    if (code == 0) {
                        // updatedUserInfo receives the reply even when the reply is null.
                        updatedUserInfo.value = info
                        updateUserInfoCallback?.uploadSuccess(info)
                    } else {
                        updateCallback?.uploadFail(code)
                        updateUserInfoCallback?.uploadFail(code)
                    }
                }
            }
        )
    }

    /**
     * Sends the list as a JSON array. On code 0 it builds one Resource for each request item and
     * pairs it with the reply bean at the same position, so the reply order must match the request
     * order.
     */
    fun addResources(list: List<ADDResourceDTO>, callback: IAddResourceCallback, isPublic: Boolean) {
        if (BasicConfig.getInstance().isLoggingEnabled) {
            // The event is reported before the request is sent, and only when logging is enabled
            // in BasicConfig.
            ServiceAxis.load(IEventReporter::class.java)?.reportEvent("10802", "0001")
        }
        val json = Gson().toJson(list)
        ChannelService.sendEntranceRequest(
            "callme_user",
            "addResources",
            json,
            object : IMessageCallback2<CommonPbConfig.PbMessage> {
                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    FrameworkLog.logError("PersonalViewModel", "getUserInfo onMessageFail :${ex?.message}")
                    callback.addFail("errorCode:$errorCode")
                }

                override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
                    FrameworkLog.logError(
                        "PersonalViewModel",
                        "addResource onMessageSuccess response = ${response.message} code:${response.message.code}"
                    )
                    try {
                        // Code 0 with empty data counts as a failure here, unlike fetchAlbum,
                        // which treats it as an empty album.
                        if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                            // The reply data must be a JSON array of UpdatePhotoBean.
                            val type: Type = object : TypeToken<MutableList<UpdatePhotoBean>?>() {}.type
                            val beans: MutableList<UpdatePhotoBean> =
                                Gson().fromJson(response.message.data, type)
                            val resources = mutableListOf<Resource>()
                            // idx walks the parsed beans in step with list. url, thumbnail, type,
                            // num and location come from the request, while opStatus and id come
                            // from the server.
                            var idx = 0
                            list.forEach {
                                resources.add(
                                    Resource().also { resource ->
                                        resource.url = it.url
                                        resource.thumbnailUrl = it.thumbnailUrl
                                        resource.type = it.type
                                        resource.num = it.num
                                        resource.opStatus = beans[idx].opStatus
                                        resource.location = it.location
                                        resource.id = beans[idx].id
                                        // Uses the same category numbers as fetchAlbum: 1 for
                                        // public, 2 for private.
                                        resource.category = if (isPublic) 1 else 2
                                    }
                                )
                                idx++
                            }
                            // New items go first, then the existing list: existing [A, B] plus
                            // added [C] becomes [C, A, B]. A new list is built instead of changing
                            // the current one in place.
                            val result = mutableListOf<Resource>()
                            result.addAll(resources)
                            if (isPublic) {
                                publicResources.value?.let {
                                    result.addAll(it)
                                }
                                publicResources.value = result
                            } else {
                                privateResources.value?.let {
                                    result.addAll(it)
                                }
                                privateResources.value = result
                            }
                            // Success is reported only after the LiveData has been updated.
                            callback.addSuccess()
                        } else {
                            callback.addFail("code:${response.message.code}")
                        }
                    } catch (e: JsonSyntaxException) {
                        FrameworkLog.logInfo("PersonalViewModel", "JsonSyntaxException")
                        e.printStackTrace()
                        callback.addFail("JsonSyntaxException")
                    }
                }

                override fun get(): CommonPbConfig.PbMessage {
                    return CommonPbConfig.PbMessage()
                }
            }
        )
    }

    /**
     * Only notifies the callback. publicResources and privateResources are not changed here.
     */
    fun deleteResource(resourceId: String, callback: IDeleteResourceCallback) {
        val paras = HashMap<String, Any?>().apply {
            put("id", resourceId)
        }
        val requestCallback = object : IMessageCallback2<CommonPbConfig.PbMessage> {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                callback.deleteFail("errorCode:$errorCode")
            }

            override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
                // A delivered reply with a non-zero code becomes deleteFail carrying that code.
                if (response.message.code == 0) {
                    callback.deleteSuccess()
                } else {
                    callback.deleteFail("code:${response.message.code}")
                }
            }

            override fun get(): CommonPbConfig.PbMessage {
                return CommonPbConfig.PbMessage()
            }
        }
        ChannelService.sendEntranceRequest("callme_user", "delResource", paras, requestCallback)
    }

    /**
     * Both short overloads call the four-argument form with the other callback set to null.
     */
    fun fetchAlbum(uid: Long?, getCallback: GetResourceCallback?, isPublic: Boolean) {
        fetchAlbum(uid, null, getCallback, isPublic)
    }

    fun fetchAlbum(uid: Long?, dealCallback: DealResourceCallback?, isPublic: Boolean) {
        fetchAlbum(uid, dealCallback, null, isPublic)
    }

    fun fetchAlbum(
        uid: Long?,
        dealCallback: DealResourceCallback?,
        getCallback: GetResourceCallback?,
        isPublic: Boolean
    ) {
        // With a null uid the map stays empty, so neither uid nor category is sent.
        val paras = HashMap<String, Any?>().apply {
            uid?.let {
                put("uid", it)
                put("category", if (isPublic) 1L else 2L)
            }
        }
        ChannelService.sendEntranceRequest(
            "callme_user",
            "getAlbum",
            paras,
            object : IMessageCallback2<CommonPbConfig.PbMessage> {
                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    FrameworkLog.logError("PersonalViewModel", "getResource onMessageFail :${ex?.message}")
                    // A transport failure is passed to dealCallback only.
                    dealCallback?.dealFail("errorCode:$errorCode")
                }

                override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
                    FrameworkLog.logError(
                        "PersonalViewModel",
                        "getResource onMessageSuccess response = ${response.message} code:${response.message.code}"
                    )
                    try {
                        if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                            val type: Type = object : TypeToken<MutableList<Resource>?>() {}.type
                            val resources: MutableList<Resource> = Gson().fromJson(response.message.data, type)

                            // 视频资源缺少缩略图时，使用本地缓存的视频帧
                            for (resource in resources) {
                                // The cached frame is used only when its file exists. If the file
                                // is missing, the entry keeps its empty thumbnailUrl.
                                if (resource.type != null && resource.type == 2 && TextUtils.isEmpty(resource.thumbnailUrl)) {
                                    val thumbPath = PersonalUtils.getVideoFrameCachePath(
                                        BasicConfig.getInstance().requireAppContext(),
                                        resource.url
                                    )
                                    val thumbFile = File(thumbPath)
                                    if (thumbFile.exists()) {
                                        resource.thumbnailUrl = thumbFile.absolutePath
                                    }
                                }
                            }

                            // Replaces the whole list, discarding anything addResources had put in
                            // front earlier.
                            if (isPublic) {
                                publicResources.value = resources
                            } else {
                                privateResources.value = resources
                            }
                            getCallback?.getSuccess(resources)
                        } else if (response.message.code == 0) {
                            if (isPublic) {
                                publicResources.value = null
                            } else {
                                privateResources.value = null
                            }
                            getCallback?.getSuccess(mutableListOf<Resource>())
                        } else {
                            // A non-zero code reaches both callbacks.
                            dealCallback?.dealFail("code:${response.message.code}")
                            getCallback?.getFail("code:${response.message.code}")
                        }
                    } catch (e: JsonSyntaxException) {
                        FrameworkLog.logInfo("PersonalViewModel", "JsonSyntaxException")
                        dealCallback?.dealFail("JsonSyntaxException")
                        getCallback?.getFail("JsonSyntaxException")
                        e.printStackTrace()
                    }
                }

                override fun get(): CommonPbConfig.PbMessage {
                    return CommonPbConfig.PbMessage()
                }
            }
        )
    }

    /**
     * Starts the chain at index 0 with an empty result list.
     */
    fun uploadPhotos(paths: Array<String>, callback: UploadPhotosCallback) {
        uploadPhotos(paths, 0, arrayListOf(), callback)
    }

    /**
     * 依次处理每个路径，失败的跳过，全部处理完后回调结果
     */
    @SuppressLint("CheckResult")
    fun uploadPhotos(paths: Array<String>, index: Int, resultPaths: MutableList<String>, callback: UploadPhotosCallback) {
        // Each step works on paths[index] on a new thread and continues on the main thread. A
        // result adds the emitted path and an error skips it, and both move on to index + 1 until
        // the last index, where uploadSuccess receives whatever was collected. With three paths
        // where the second fails, resultPaths ends with two entries, and uploadFail is never
        // called.
        Observable.create(UploadPhotoSubscriber(paths, index))
            .subscribeOn(Schedulers.newThread()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({
                // The same resultPaths list is passed along the whole chain, so later steps keep
                // earlier results.
                resultPaths.add(it)
                if (index + 1 < paths.size) {
                    uploadPhotos(paths, index + 1, resultPaths, callback)
                } else {
                    callback.uploadSuccess(resultPaths)
                }
            }, {
                if (index + 1 < paths.size) {
                    uploadPhotos(paths, index + 1, resultPaths, callback)
                } else {
                    callback.uploadSuccess(resultPaths)
                }
            })
    }

    /**
     * reportUid is the signed-in account. beReportUid is added only when uid is non-null, and
     * reportType is always 1.
     */
    fun reportUser(uid: Long?, illegalType: Int) {
        val paras = HashMap<String, Any?>()
        paras["reportUid"] = AccountProvider.uid
        uid?.let {
            paras["beReportUid"] = it
        }
        paras["reportType"] = 1
        paras["illegalType"] = illegalType
        val callback = object : IMessageCallback2<CommonPbConfig.PbMessage> {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            }

            override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            }

            override fun get(): CommonPbConfig.PbMessage {
                return CommonPbConfig.PbMessage()
            }
        }
        ChannelService.sendEntranceRequest("callme_report", "report", paras, callback)
    }

    //查询是否喜欢用户
    fun checkLikeUser(uid: Long) {
        FrameworkLog.logInfo("PersonalViewModel", "isLikeUser uid:$uid")
        // The like methods each send a JSON string whose only field is likeUid.
        val paras = JsonObject().apply {
            addProperty("likeUid", uid)
        }
        val callback = object : IMessageCallback3<Boolean?> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                // Null signals failure, which is different from a false reply.
                whetherLikeUserData.postValue(null)
            }

            override fun onMessageSuccess(like: Boolean?, code: Int, msg: String) {
                whetherLikeUserData.postValue(like)
                FrameworkLog.logInfo("PersonalViewModel", "likeUser uid: $uid, isLike: $like")
            }
        }
        ChannelService.sendEntranceRequest("callme_user", "isLikeUser", paras.toString(), callback)
    }

    //喜欢用户
    fun likeUser(uid: Long) {
        val paras = JsonObject().apply {
            FrameworkLog.logInfo("PersonalViewModel", "likeUser uid:$uid")
            addProperty("likeUid", uid)
        }
        val callback = object : IMessageCallback3<Boolean?> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                whetherLikeUserData.postValue(null)
            }

            override fun onMessageSuccess(like: Boolean?, code: Int, msg: String) {
                whetherLikeUserData.postValue(like)
                // Only a true reply announces the like on RxBus, with a LongIdEvent carrying the
                // uid.
                if (like == true) {
                    RxBus.getDefault().post(LongIdEvent(uid))
                }
            }
        }
        ChannelService.sendEntranceRequest("callme_user", "likeUser", paras.toString(), callback)
    }

    //取消喜欢用户
    fun unlikeUser(uid: Long) {
        val paras = JsonObject().apply {
            FrameworkLog.logInfo("PersonalViewModel", "unLikeUser uid:$uid")
            addProperty("likeUid", uid)
        }
        val callback = object : IMessageCallback3<Boolean?> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                whetherLikeUserData.postValue(null)
            }

            override fun onMessageSuccess(like: Boolean?, code: Int, msg: String) {
                // Any delivered reply counts as an unlike: the event is posted and false is
                // published, whatever value the reply holds.
                RxBus.getDefault().post(LongPayloadEvent(uid))
                whetherLikeUserData.postValue(false)
            }
        }
        ChannelService.sendEntranceRequest("callme_user", "delLikeUser", paras.toString(), callback)
    }

    //查询喜欢列表
    fun fetchLikeUsers(page: Int, pageSize: Int = 10) {
        // page is passed through as given, and pageSize defaults to 10.
        val paras = JsonObject().apply {
            addProperty("page", page)
            addProperty("pageSize", pageSize)
        }
        val callback = object : IMessageCallback3<ILikeEntity?> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                likeUsers.postValue(null)
            }

            override fun onMessageSuccess(entity: ILikeEntity?, code: Int, msg: String) {
                // A null entity and an empty list both post null, the same value as a failure, so
                // an empty page cannot be told apart from an error.
                if (entity?.list.isNullOrEmpty()) {
                    likeUsers.postValue(null)
                } else {
                    likeUsers.postValue(entity)
                }
            }
        }
        ChannelService.sendEntranceRequest("callme_user", "queryLikeUsers", paras.toString(), callback)
    }

    /**
     * 查询免打扰状态
     */
    fun fetchDndStatus() {
        // No parameters are sent.
        val paras = HashMap<String, Any?>()
        // Uses the channel package's own callback type, whose failure carries a DlThrowable.
        val callback = object : com.selnovel.service.channel.IMessageCallback3<JsonObject?> {
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                dndStatus.value = Pair(false, false)
            }

            override fun onMessageSuccess(json: JsonObject?, code: Int, msg: String) {
                FrameworkLog.logWarning("PersonalViewModel", "checkUserDnd-----$json")
                // Both keys must be present. Otherwise dndStatus keeps its previous value, unlike
                // a failure, which forces (false, false). For example, own true and open false
                // become Pair(true, false).
                if (json != null && json.has("own")
                    && json.has("open")
                ) {
                    val own = json.get("own").asBoolean
                    val open = json.get("open").asBoolean
                    dndStatus.value = Pair(own, open)
                }
            }
        }

        ChannelService.sendEntranceRequest("callme_user", "checkUserDnd", paras, callback)
    }

    /**
     * 切换免打扰状态
     */
    fun switchUserDnd(open: Int) {
        // open is sent as given, and the reply is not used, so dndStatus changes only when
        // fetchDndStatus is called again.
        val paras = hashMapOf(
            Pair("open", open)
        )
        val callback = object : com.selnovel.service.channel.IMessageCallback3<JsonObject?> {
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
            }

            override fun onMessageSuccess(json: JsonObject?, code: Int, msg: String) {
            }
        }
        ChannelService.sendEntranceRequest("callme_user", "switchUserDnd", paras, callback)
    }

    companion object {
    }
}
