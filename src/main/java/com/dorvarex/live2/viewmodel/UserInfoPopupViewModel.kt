/*
 * Backs a user-info popup in a multi-person live room. It loads the target user's profile, works
 * out which bottom buttons and overflow menu entries to offer, and runs the moderation actions the
 * popup triggers: report, speaker block or unblock, kick out and room role change. Results reach
 * the view through the MutableLiveData fields, so the view observes those fields and calls the
 * action methods. Rx chains are collected in one CompositeDisposable that onCleared disposes.
 * loadUserInfo has to run first, because reportUser and the button rules read the target back from
 * userInfoLiveData.
 */
package com.dorvarex.live2.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.live2.R
import com.dorvarex.live2.api.IMultiLiveService
import com.dorvarex.live2.bean.getRoleType
import com.dorvarex.live2.bean.isAnchor
import com.dorvarex.live2.bean.isGuest
import com.dorvarex.live2.bean.MultiLiveRoomRoleType
import com.dorvarex.live2.bean.UserInfoPopupDialogButtons
import com.dorvarex.live2.bean.defaultButtons
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.util.toast.ToastUtils

class UserInfoPopupViewModel : ViewModel() {

    /**
     * Looked up from ServiceAxis on first access and then reused. Because of the ?. at its use, a
     * null lookup means loadUserInfo's chain never emits.
     */
    private val userInfoService by lazy {
        ServiceAxis.getService(IUserInfoService::class.java)
    }
    val userInfoLiveData by lazy { MutableLiveData<UserInfo>() }
    val reportResultLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * The first value is the isBlock flag that was requested and the second is whether AdminApi
     * reported success, as set by blockUserSpeaker.
     */
    val blockResultLiveData by lazy { MutableLiveData<Pair<Boolean, Boolean>>() }
    val kickOutResult by lazy { MutableLiveData<Boolean>() }
    /**
     * Set by updateUserRoomRole: true only when the server replies with code 0.
     */
    val setAdminResult by lazy { MutableLiveData<Boolean>() }
    /**
     * Labels built by applyForMenuArrayAndShow. On any error in that chain it falls back to a
     * single report entry.
     */
    val menuItemLiveData by lazy { MutableLiveData<Array<String>>() }
    val bottomButtonsLiveData by lazy { MutableLiveData<List<UserInfoPopupDialogButtons>>() }
    val forceOffMicLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * A lambda that other code can call to publish a force-off-mic result. It uses setValue, which
     * LiveData accepts only on the main thread.
     */
    val forceOffMicCallback = { data: Boolean ->
        forceOffMicLiveData.value = data
    }

    private val compositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Disposing the pending chains makes late service callbacks hit their emitter.isDisposed
     * checks, so they are dropped instead of delivered.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * The chain fetches the user, stores it, derives the (viewer role, target role) pair, builds
     * the button list and posts it on the main thread. Each step feeds the next through flatMap.
     */
    fun loadUserInfo(argUid: Long) {
        val disposable = Observable.create(ObservableOnSubscribe<UserInfo> { emitter ->
            userInfoService?.getUserInfo(argUid, object :
                OnValueListener<UserInfo> {

                // A reply with no user is turned into a DlThrowable that carries resCode and
                // resMsg, so the error consumer logs why the lookup came back empty.
                override fun onRemote(retValue: UserInfo?, resCode: Int, resMsg: String) {
                    super.onRemote(retValue, resCode, resMsg)
                    if (emitter.isDisposed) {
                        return
                    }
                    if (retValue == null) {
                        emitter.onError(DlThrowable(resCode, "getUserInfo == null, code = $resCode, msg = $resMsg"))
                    } else {
                        emitter.onNext(retValue)
                    }
                }

                // A null exception is wrapped with the error code so the chain always ends in
                // onError with a Throwable.
                override fun onError(errCode: Int, ex: Throwable?) {
                    super.onError(errCode, ex)
                    if (emitter.isDisposed) {
                        return
                    }
                    if (ex != null) {
                        emitter.onError(ex)
                    } else {
                        emitter.onError(DlThrowable(errCode, "unknown exception"))
                    }
                }
            })
        })
            .flatMap(
                Function { host ->
                    LogHelper.logWarning("UserInfoPopupViewModel", "getUserInfo -> $host")
                    // This has to be stored before createRoleTypeObservable runs, because that
                    // method reads the target back from userInfoLiveData.value with !!.
                    userInfoLiveData.value = host
                    createRoleTypeObservable()
                }
            )
            .flatMap(
                Function { dualSide ->
                    LogHelper.logWarning("UserInfoPopupViewModel", "dualSideRoleType = $dualSide")
                    // dualSide.first is the viewer's own role and dualSide.second is the target's
                    // role.
                    createButtons(dualSide)
                }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { data ->
                LogHelper.logWarning("UserInfoPopupViewModel", "getButtons -> $data")
                bottomButtonsLiveData.value = data
            }, Consumer { error ->
                LogHelper.logError("UserInfoPopupViewModel", "occur error ->", error)
            })
        // Tracked so onCleared can cancel it. A failure anywhere in the chain is only logged, and
        // bottomButtonsLiveData keeps its previous value.
        compositeDisposable.add(disposable)
    }

    /**
     * Reports the user last loaded by loadUserInfo. If none is loaded, it returns without posting
     * anything to reportResultLiveData.
     */
    fun reportUser(list: List<ChatExtendInfo>?, sid: Long, illegalType: Int) {
        val userInfo = userInfoLiveData.value
        // This covers both a missing user and a missing uid. The !! below relies on this check.
        if (userInfo?.uid == null) {
            return
        }
        val beReportUid = userInfo.uid!!
        // The reporter is the currently logged-in user and the reported user is the popup's
        // target.
        val reportUid = UserIdUtils.getUserId()
        // A null chat list is sent as an empty list, so ext becomes an empty JSON array rather
        // than being left out.
        val input = list ?: listOf()
        val disposable = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            val argMap = hashMapOf<String, Any>().apply {
                put("reportUid", reportUid)
                put("beReportUid", beReportUid)
                put("reportType", 4)
                put("illegalType", illegalType)
                put("sid", sid)
                // The chat context is serialized to a JSON string, because the request map carries
                // plain values.
                put("ext", Gson().toJson(input))
            }
            ChannelService.sendMessage(
                "callme_report",
                "report",
                argMap,
                object : IMessageCallback3<Any> {
                    override fun onMessageSuccess(response: Any?, code: Int, msg: String) {
                        if (emitter.isDisposed) return
                        // Only code 0 counts as success. Any other code becomes an error carrying
                        // the response, code and msg, which ends as false on reportResultLiveData.
                        if (code == 0) {
                            emitter.onNext(true)
                        } else {
                            emitter.onError(Throwable("report error: response = $response, code = $code, msg = $msg"))
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                        if (emitter.isDisposed) return
                        // A failure without an exception still needs a Throwable so the error
                        // consumer runs and posts false.
                        if (ex == null) {
                            emitter.onError(Throwable("unknown error: errorCode = $errorCode, ex = null"))
                        } else {
                            emitter.onError(ex)
                        }
                    }
                }
            )
        })
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                Consumer {
                    // The emitted boolean is not read: any onNext means the report was accepted.
                    reportResultLiveData.value = true
                },
                Consumer { e ->
                    LogHelper.logError("UserInfoPopupViewModel", "report error: ${Log.getStackTraceString(e)}")
                    reportResultLiveData.value = false
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * A viewer who is not the room owner may not act on an admin or on the owner and gets a toast
     * instead. The owner skips both checks. The work goes to blockUserSpeaker with isBlock = true,
     * so the outcome arrives on blockResultLiveData as Pair(true, success).
     */
    fun setAdmin(targetUid: Long?, adminApi: AdminApi?) {
        if (targetUid != null && targetUid > 0L) {
            if (!isRoomOwner(UserIdUtils.getUserId())) {
                if (isRoomAdmin(targetUid)) {
                    ToastUtils.showToast(R.string.cannot_do_operation_due_to_opposite_is_admin)
                    return
                } else if (isRoomOwner(targetUid)) {
                    ToastUtils.showToast(R.string.cannot_do_operation_due_to_opposite_is_owner)
                    return
                }
            }
            if (adminApi == null) {
                LogHelper.logDebug(
                    "UserInfoPopupViewModel",
                    "illegal argument adminApi = $adminApi"
                )
                return
            }
            blockUserSpeaker(targetUid, adminApi, true)
            return
        }
        // Reached only for a null or non-positive targetUid, which is logged at debug level and
        // otherwise ignored.
        LogHelper.logDebug(
            "UserInfoPopupViewModel",
            "illegal argument targetUid = $targetUid"
        )
    }

    /**
     * Unlike setAdmin, there is no owner or admin gate here. It calls blockUserSpeaker with
     * isBlock = false, so the outcome arrives as Pair(false, success).
     */
    fun removeAdmin(targetUid: Long?, adminApi: AdminApi?) {
        if (targetUid != null && targetUid > 0L) {
            if (adminApi == null) {
                LogHelper.logDebug(
                    "UserInfoPopupViewModel",
                    "illegal argument adminApi = $adminApi"
                )
                return
            }
            blockUserSpeaker(targetUid, adminApi, false)
            return
        }
        LogHelper.logDebug(
            "UserInfoPopupViewModel",
            "illegal argument targetUid = $targetUid"
        )
    }

    /**
     * Uses the same permission gate as setAdmin: only the room owner may kick an admin or the
     * owner. When adminApi is null, the ?. skips the call and no result is posted.
     */
    fun kickOut(targetUid: Long?, adminApi: AdminApi?) {
        if (targetUid != null && targetUid > 0L) {
            if (!isRoomOwner(UserIdUtils.getUserId())) {
                if (isRoomAdmin(targetUid)) {
                    ToastUtils.showToast(R.string.cannot_do_operation_due_to_opposite_is_admin)
                    return
                } else if (isRoomOwner(targetUid)) {
                    ToastUtils.showToast(R.string.cannot_do_operation_due_to_opposite_is_owner)
                    return
                }
            }
            LogHelper.logDebug(
                "UserInfoPopupViewModel",
                "kickOut user, KICK_OUT_SECONDS = $KICK_OUT_SECONDS"
            )
            // The duration comes from preferences as a Long and is narrowed with toInt(). With the
            // default value the call passes 1800.
            adminApi?.kickOutUser(targetUid, KICK_OUT_SECONDS.toInt(),
                object : AdminApi.Callback {
                    override fun onSuccess() {
                        // These callbacks use setValue, which LiveData accepts only on the main
                        // thread.
                        kickOutResult.value = true
                    }

                    override fun onFailed() {
                        kickOutResult.value = false
                    }
                }
            )
            return
        }
        LogHelper.logDebug(
            "UserInfoPopupViewModel",
            "illegal argument targetUid = $targetUid"
        )
    }

    /**
     * 可以用来设置为管理员（add）也可以用来从管理员撤回（del）
     *
     * [isAdd] – add or del
     */
    fun updateUserRoomRole(
        isAdd: Boolean,
        sid: Long,
        uid: Long,
        roleId: Int = 2
    ) {
        // When the caller omits roleId, 2 is sent.
        val op = if (isAdd) "add" else "del"
        val argMap = hashMapOf<String, Any>().apply {
            put("sid", sid)
            put("uid", uid)
            put("roleId", roleId)
            put("op", op)
        }
        // This is a plain callback with no Rx chain, so onCleared does not cancel it. A transport
        // failure posts false, and a delivered reply posts whether its code is 0.
        ChannelService.sendMessage(
            "callme_multi_room",
            "updateUserRoomRole",
            argMap,
            object : IMessageCallback3<Any> {
                override fun onMessageSuccess(response: Any?, code: Int, msg: String) {
                    setAdminResult.value = code == 0
                }

                override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                    setAdminResult.value = false
                }
            }
        )
    }

    /**
     * A viewer who is not an administrator gets only the report entry. An administrator gets a
     * menu built from canSetAdmin, isAdmin and the target's current chat-ban state. Example:
     * canSetAdmin = true, isAdmin = false and the target not banned gives set-as-manager, ban, off
     * mic, remove from room and report (5 entries).
     */
    fun applyForMenuArrayAndShow(
        canSetAdmin: Boolean,
        isAdmin: Boolean,
        targetUid: Long,
        topSid: Long,
        adminApi: AdminApi?
    ) {
        // isAdministrator queries AdminApi immediately on the calling thread, because
        // Observable.just takes an already computed value. Only the later steps run under
        // subscribeOn.
        val disposable = isAdministrator(UserIdUtils.getUserId(), topSid, adminApi)
            .flatMap(Function { isAdministrator ->
                if (!isAdministrator) {
                    Observable.just(
                        listOf(
                            BasicConfig
                                .getAppContext()
                                .getString(R.string.live_report)
                        ).toTypedArray()
                    )
                } else {
                    // The !! holds here: isAdministrator returns false whenever adminApi is null,
                    // so this branch only runs with a non-null adminApi.
                    queryChatDisableUser(targetUid, topSid, adminApi!!)
                        .map(
                            Function { isBlock ->
                                val list = arrayListOf<String>()
                                // The set or reset manager entry appears only when the caller
                                // allows it. isAdmin picks which of the two labels is shown.
                                if (canSetAdmin) {
                                    if (isAdmin) {
                                        list.add(
                                            BasicConfig.getAppContext()
                                                .getString(R.string.liveroom_menu_reset_as_manager)
                                        )
                                    } else {
                                        list.add(
                                            BasicConfig.getAppContext()
                                                .getString(R.string.liveroom_menu_set_as_manager)
                                        )
                                    }
                                }

                                // The entry toggles: a target that is already banned is offered
                                // unban, and any other target is offered ban.
                                if (isBlock) {
                                    list.add(
                                        BasicConfig.getAppContext()
                                            .getString(R.string.liveroom_menu_cancel_ban)
                                    )
                                } else {
                                    list.add(
                                        BasicConfig.getAppContext()
                                            .getString(R.string.liveroom_menu_ban)
                                    )
                                }

                                // Off mic, remove from room and report follow in this fixed order
                                // for every administrator.
                                list.add(
                                    BasicConfig.getAppContext()
                                        .getString(R.string.multi_live_off_mic)
                                )
                                list.add(
                                    BasicConfig.getAppContext()
                                        .getString(R.string.liveroom_menu_remove_from_room)
                                )
                                list.add(
                                    BasicConfig.getAppContext()
                                        .getString(R.string.live_report)
                                )
                                list.toTypedArray()
                            }
                        )
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                menuItemLiveData.value = it
            }, Consumer { e ->
                LogHelper.logError(
                    "UserInfoPopupViewModel",
                    "applyForMenuArrayAndShow occur error: ${Log.getStackTraceString(e)}"
                )
                // On failure the menu degrades to report only, the same menu a non-administrator
                // sees.
                menuItemLiveData.value = listOf(
                    BasicConfig.getAppContext().getString(R.string.live_report)
                ).toTypedArray()
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Emits the result of the one AdminApi query and never calls onComplete. The flatMap above
     * only needs the onNext to produce the menu.
     */
    private fun queryChatDisableUser(uid: Long, sid: Long, adminApi: AdminApi): Observable<Boolean> {
        return Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            adminApi.isChatDisableUser(uid, sid, object : AdminApi.QueryChatDisableUserCallback {
                override fun onQuery(result: Boolean) {
                    if (emitter.isDisposed) return
                    emitter.onNext(result)
                }

            })
        })
    }

    /**
     * Wraps a synchronous query in an Observable so it can head the Rx chain. A null adminApi, or
     * a null answer, becomes false.
     */
    private fun isAdministrator(uid: Long, sid: Long, adminApi: AdminApi?): Observable<Boolean> {
        return Observable.just(
            adminApi?.isAdministor(uid, sid)?.run {
                this
            } ?: false
        )
    }

    /**
     * Emits one (viewer role, target role) pair. If the room manager or the viewer's own user info
     * is missing, it returns without emitting, and loadUserInfo posts no buttons.
     */
    private fun createRoleTypeObservable(): Observable<Pair<MultiLiveRoomRoleType, MultiLiveRoomRoleType>> {
        return Observable.create(
            ObservableOnSubscribe<Pair<MultiLiveRoomRoleType, MultiLiveRoomRoleType>> { emitter ->
                val multiLiveService = ServiceAxis.getService(IMultiLiveService::class.java)
                val multiLiveMgr = multiLiveService?.getMultiLiveRoomMgr()
                if (multiLiveMgr == null) {
                    LogHelper.logInfo("UserInfoPopupViewModel", "multiLiveMgr == null")
                    return@ObservableOnSubscribe
                }
                val myUserInfo = ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()
                if (myUserInfo == null) {
                    LogHelper.logInfo("UserInfoPopupViewModel", "myUserInfo == null")
                    return@ObservableOnSubscribe
                }
                val myRoleType = getRoleType(multiLiveMgr, myUserInfo)
                // This relies on loadUserInfo having stored the target before this chain step
                // runs.
                val targetRoleType = getRoleType(multiLiveMgr, userInfoLiveData.value!!)
                emitter.onNext(Pair(myRoleType, targetRoleType))
            }
        )
    }

    /**
     * Starts from a copy of defaultButtons, so the removals never touch the shared default list.
     * Example: 4 buttons remain before the last step and one is FORCE_OFF_MIC; since 4 > 3 it is
     * removed and 3 buttons are posted.
     */
    private fun createButtons(dualSideRoleType: Pair<MultiLiveRoomRoleType, MultiLiveRoomRoleType>): Observable<List<UserInfoPopupDialogButtons>> {
        return Observable.create(ObservableOnSubscribe<MutableList<UserInfoPopupDialogButtons>> { emitter ->
            emitter.onNext(ArrayList(defaultButtons))
        })
            // 按照角色类型过滤按钮
            .map(Function {
                // Only the viewer's role, dualSideRoleType.first, is matched here. The target's
                // role matters only in the both-anchors check further down.
                it.filter { buttons ->
                    buttons.grantedRoleType.contains(dualSideRoleType.first)
                }
            })
            // 自己的用户类型为2且自己不在麦上时移除求礼物
            .map(Function { list ->
                val mutableList = list.toMutableList()
                // REQUEST_GIFT is removed only when both conditions hold: the viewer's own type
                // check passes and the viewer's uid is not found on a mic seat.
                if (checkMyUserType()) {
                    if (!isUidOnMic(UserIdUtils.getUserId())) {
                        mutableList.remove(UserInfoPopupDialogButtons.REQUEST_GIFT)
                    }
                }
                mutableList
            })
            // 贵宾，或双方都是主播时移除求礼物；主播移除私聊
            .map(Function { list ->
                if (
                    dualSideRoleType.first.isGuest()
                    || (
                        dualSideRoleType.first.isAnchor()
                        && dualSideRoleType.second.isAnchor()
                    )
                ) {
                    // list is the MutableList returned by the previous map, which is why remove is
                    // available here.
                    list.remove(UserInfoPopupDialogButtons.REQUEST_GIFT)
                }
                if (dualSideRoleType.first.isAnchor()) {
                    list.remove(UserInfoPopupDialogButtons.PRIVATE_CALL)
                }
                // 房间类型为7时移除私聊
                val multiLiveMgr = ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()
                // A missing manager gives a null roomType, which does not equal 7, so PRIVATE_CALL
                // is kept in that case.
                if (multiLiveMgr?.roomType == 7) {
                    list.remove(UserInfoPopupDialogButtons.PRIVATE_CALL)
                }
                // 按钮过多后移除下麦
                if (list.size <= 3) {
                    // With 3 or fewer buttons, FORCE_OFF_MIC stays only while the target is on a
                    // mic. A missing target uid is checked as 0.
                    if (!isUidOnMic(userInfoLiveData.value?.uid ?: 0)) {
                        list.remove(UserInfoPopupDialogButtons.FORCE_OFF_MIC)
                    }
                } else {
                    list.remove(UserInfoPopupDialogButtons.FORCE_OFF_MIC)
                }
                // Returns a read-only copy so observers cannot change the list held by the chain.
                list.toList()
            }
            )
    }

    /**
     * Collects the uid of each mic entry's current value (null for an entry with no value) and
     * checks whether the given uid is among them. A missing service or manager gives false.
     */
    private fun isUidOnMic(uid: Long): Boolean {
        return ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()?.onMicUserLiveData?.values?.map {
            it.value?.run {
                this.uid
            }
        }?.run {
            contains(uid)
        } ?: false
    }

    /**
     * True only when the viewer's own user info has type byte 2. A missing service, user or type
     * gives false.
     */
    private fun checkMyUserType() =
        ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()?.type?.run {
            this == 2.toByte()
        } ?: false

    /**
     * Used by both setAdmin and removeAdmin. The isBlock flag is echoed back in the pair so one
     * observer can tell which of the two requests finished.
     */
    private fun blockUserSpeaker(userId: Long, adminApi: AdminApi, isBlock: Boolean) {
        adminApi.blockUserSpeaker(userId, isBlock, object : AdminApi.Callback {
            override fun onSuccess() {
                blockResultLiveData.value = Pair(isBlock, true)
            }

            override fun onFailed() {
                blockResultLiveData.value = Pair(isBlock, false)
            }
        })
    }

    private fun isRoomOwner(uid: Long): Boolean {
        // With no room manager the left side is null, which never equals a Long uid, so the result
        // is false.
        return ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()?.roomOwnerUid == uid
    }

    private fun isRoomAdmin(uid: Long): Boolean {
        // A missing service or manager counts as not being an admin.
        return ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()?.isAdmin(uid) ?: false
    }

    companion object {
        /**
         * Read from multi-process preferences on the first kickOut, with a default of 1800. Being
         * lazy in the companion, it keeps that first value for the life of the process even if the
         * preference changes later.
         */
        private val KICK_OUT_SECONDS by lazy {
            MultiProcessSharedPref.getInstance()
                .getLong("multi_live_room_user_be_kickout_time", 1800L)
        }
    }
}
