package com.dorvarex.guestclient.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.login.ILoginService

/**
 * The anchor application state for "apply to be an anchor": needApply is true when the user has
 * not applied yet, false when an application is under review or the user is an anchor. The state
 * comes from the login part's ApplyAnchorViewModel (callme_user.getUserInfo).
 */
class ApplyAnchorViewModel(application: Application) : AndroidViewModel(application) {

    private val anchorInfo = MutableLiveData<Boolean>()
    private val needApply = MutableLiveData<Boolean>()
    private val delegate = com.dorvarex.callme.login.viewmodel.ApplyAnchorViewModel(application)

    fun anchorInfoLiveData(): LiveData<Boolean> = anchorInfo

    fun needApplyLiveData(): LiveData<Boolean> = needApply

    fun queryAnchorInfo(callback: ILoginService.AnchorStatusCallback?) {
        delegate.checkAnchorStatus(object : ILoginService.AnchorStatusCallback {
            override fun onSuccess(status: Int) {
                anchorInfo.value = true
                needApply.value = status == 1
                callback?.onSuccess(status)
            }

            override fun onFailure(errorCode: Int, desc: String) {
                callback?.onFailure(errorCode, desc)
            }
        })
    }
}
