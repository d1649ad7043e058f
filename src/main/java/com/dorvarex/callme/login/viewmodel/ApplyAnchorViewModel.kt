/*
 * Tracks a user's anchor application. checkAnchorStatus fetches the current user's info and
 * reports either one of three status numbers or a failure, both to a callback and to three
 * LiveData flags. attemptInit attaches to the activity's PersonalViewModel so that applyEnabled
 * follows whether the latest profile is complete. registerApplyAnchorCallback sends an update with
 * anchorApply set through that same PersonalViewModel, so attemptInit must run first or sending
 * does nothing. onCleared removes the observer that attemptInit added.
 */
package com.dorvarex.callme.login.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.api.IUserInfoService
import tv.athena.core.axis.ServiceAxis

class ApplyAnchorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set to false when the user may still apply: on code 2, or on code 0 with no application on
     * record.
     */
    val applyingState = MutableLiveData<Boolean>()
    /**
     * True when the fetched type is 2, false when an application is already recorded.
     */
    val successState = MutableLiveData<Boolean>()
    /**
     * Set to true on any other code, a null response with code 0, an exception while handling, or
     * a request error.
     */
    val failureState = MutableLiveData<Boolean>()
    /**
     * Starts false, so applying stays disabled until formObserver sees a complete profile.
     */
    private val applyEnabled = MutableLiveData<Boolean>().apply { value = false }
    private var personalViewModel: PersonalViewModel? = null
    /**
     * True only for non-null info whose unsetBasicInfos is null or empty; e.g. an empty list
     * enables applying, a null UserInfo disables it.
     */
    private val formObserver = Observer<UserInfo?> { applyEnabled.value = it != null && it.unsetBasicInfos.isNullOrEmpty() }

    companion object {
        private const val TAG = "ApplyAnchorViewModel"
    }

    /**
     * Callback values: code 2 gives 1; code 0 gives 0 for type 2, 2 if anchorApply is true,
     * otherwise 1; anything else, or an exception while handling, goes to onFailure.
     */
    fun checkAnchorStatus(statusCallback: ILoginService.AnchorStatusCallback?) {
        LogHelper.logInfo(TAG, "getUserInfo()")
        val userInfoService = ServiceAxis.getService(IUserInfoService::class.java)
        fun handleRemote(response: UserInfo?, code: Int, msg: String) {
            try {
                LogHelper.logError(TAG, "getUserInfo success: $response code:$code msg:$msg")
                when {
                    code == 2 -> {
                        applyingState.value = false
                        LogHelper.logInfo(TAG, "code == 2")
                        statusCallback?.onSuccess(1)
                    }
                    code == 0 && response != null -> {
                        // Type 2 is checked before anchorApply, so a type-2 user reports 0 even
                        // when an application is recorded; a null type throws at !! and lands in
                        // the catch below.
                        if (response.type!!.toInt() == 2) {
                            LogHelper.logInfo(TAG, "response.type == 2")
                            successState.value = true
                            statusCallback?.onSuccess(0)
                        } else if (response.anchorApply == true) {
                            LogHelper.logInfo(TAG, "type not equal 2")
                            successState.value = false
                            statusCallback?.onSuccess(2)
                        } else {
                            LogHelper.logInfo(TAG, "not user,not apply need apply")
                            applyingState.value = false
                            statusCallback?.onSuccess(1)
                        }
                    }
                    else -> {
                        LogHelper.logError(TAG, "code = $code")
                        failureState.value = true
                        statusCallback?.onFailure(code, msg)
                    }
                }
            } catch (e: Exception) {
                LogHelper.logError(TAG, "Exception = $e")
                failureState.value = true
                statusCallback?.onFailure(code, e.toString())
            }
        }

        val listener = object : OnValueListener<UserInfo> {
            override fun onRemote(response: UserInfo?, code: Int, msg: String) {
                super.onRemote(response, code, msg)
                handleRemote(response, code, msg)
            }

            // Transport errors bypass handleRemote and report errorCode with the throwable's text,
            // which is the string "null" when e is null.
            override fun onError(errorCode: Int, e: Throwable?) {
                super.onError(errorCode, e)
                LogHelper.logError(TAG, "getUserInfo failed : $e")
                failureState.value = true
                statusCallback?.onFailure(errorCode, e.toString())
            }
        }
        // If IUserInfoService is not registered, nothing is requested and neither the callback nor
        // the flags change.
        userInfoService?.getUserInfo(UserIdUtils.getUserId(), 16, listener)
    }

    /**
     * Joins, once, the profile form that the activity's edit page fills (its PersonalViewModel):
     * applying is enabled while the server's latest profile lists no unset basic info.
     */
    fun attemptInit(activity: FragmentActivity) {
        // The early return keeps a second call from adding formObserver twice.
        if (personalViewModel != null) return
        personalViewModel = ViewModelProviders.of(activity).get(PersonalViewModel::class.java).also {
            // observeForever is not bound to any lifecycle, which is why onCleared must remove
            // this observer.
            it.updatedUserInfo.observeForever(formObserver)
        }
    }

    /**
     * Read-only view of applyEnabled for the UI.
     */
    fun applyEnabled(): LiveData<Boolean> = applyEnabled

    /**
     * Sends the application (callme_user/updateUserInfo with anchorApply); callback hears the
     * code of a failure.
     */
    fun registerApplyAnchorCallback(callback: UpdateCallback) {
        // Only anchorApply is set on the outgoing UserInfo; without a prior attemptInit the call
        // is skipped and callback is never invoked.
        personalViewModel?.updateUserInfo(UserInfo().apply { anchorApply = true }, callback)
    }

    override fun onCleared() {
        // Detaches formObserver so that the activity-scoped PersonalViewModel stops holding this
        // ViewModel.
        personalViewModel?.updatedUserInfo?.removeObserver(formObserver)
    }
}
