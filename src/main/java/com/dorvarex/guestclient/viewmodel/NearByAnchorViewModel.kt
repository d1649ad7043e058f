/*
 * Exposes two LiveData streams for a screen of nearby anchors. The anchor list comes from a
 * nearByAnchor channel request, and the current user's profile comes from the user-info service.
 * Both streams are written only on non-null results, so observers keep the last good value after a
 * failure or an empty reply.
 */
package com.dorvarex.guestclient.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.guestclient.bean.AnchorInfoVo
import com.dorvarex.guestclient.bean.NearByAnchorVo
import tv.athena.core.axis.ServiceAxis

class NearByAnchorViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val API_NEAR_ANCHOR = "nearByAnchor"
    }

    val anchorList = MutableLiveData<List<AnchorInfoVo>?>()
    val userInfo = MutableLiveData<UserInfo?>()

    fun loadNearByAnchors() {
        val callback = object : IMessageCallback3<NearByAnchorVo> {
            override fun onMessageSuccess(result: NearByAnchorVo?, code: Int, msg: String) {
                if (result != null) {
                    // A reply whose list is null is ignored, but an empty list is still posted.
                    result.list?.let {
                        anchorList.value = it
                    }
                }
            }

            override fun onMessageFail(errorCode: Int, throwable: Exception?) {
                LogHelper.logWarning("NearByAnchorViewModel", "errorcode $errorCode  ex: $throwable")
            }

        }
        val headers = HashMap<String, String>()
        // Sends an empty body; NearByResponseCallback turns the reply's JSON into NearByAnchorVo
        // and delivers null on a parse error, which this callback drops.
        ChannelService.request("callme_api", API_NEAR_ANCHOR, "", NearByResponseCallback(callback), "", headers, true)
    }

    fun loadUserInfo() {
        // If the service is not registered, the safe call skips everything and userInfo keeps its
        // current value.
        ServiceAxis.getService(IUserInfoService::class.java)?.apply {
            getUserInfo(UserIdUtils.getUserId(),
                object : OnValueListener<UserInfo> {
                    // Both onCache and onRemote write userInfo, so observers may see two updates
                    // per call, and whichever non-null value arrives later remains.
                    override fun onCache(result: UserInfo?) {
                        super.onCache(result)
                        if (result != null) {
                            userInfo.value = result
                        }
                    }

                    override fun onRemote(result: UserInfo?, code: Int, msg: String) {
                        super.onRemote(result, code, msg)
                        if (result != null) {
                            userInfo.value = result
                        }
                    }

                }
            )
        }
    }

}
