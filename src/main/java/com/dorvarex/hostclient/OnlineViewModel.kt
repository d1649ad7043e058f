/*
 * Holds LiveData for a host screen and loads multi-room user-add info from
 * MultiRoomUserAddRepository. fetchMultiRoomUserAddInfo posts a non-null result to
 * multiRoomUserAdd, while a null result or a failure is only logged. Nothing shown here writes
 * switchToFirstTab.
 */
package com.dorvarex.hostclient

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.commonresource.entity.MultiRoomUserAddVO
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.hostclient.model.repository.MultiRoomUserAddRepository
import tv.athena.util.kotlin.TagUtils

class OnlineViewModel : ViewModel(){

    val switchToFirstTab = MutableLiveData<Boolean>()
    val multiRoomUserAdd = MutableLiveData<MultiRoomUserAddVO>()

    fun fetchMultiRoomUserAddInfo() {
        MultiRoomUserAddRepository.loadMultiRoomUserAddInfo(object : IMessageCallback3<MultiRoomUserAddVO> {
            override fun onMessageSuccess(vo: MultiRoomUserAddVO?, code: Int, msg: String) {
                LogHelper.logError(TagUtils.getTag(this), "getMultiRoomUserAddInfo response $vo code is $code")
                if (vo != null) {
                    // postValue hands the value to the main thread, so the callback may run on any
                    // thread before observers are notified.
                    multiRoomUserAdd.postValue(vo)
                }
            }
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                LogHelper.logError(TagUtils.getTag(this), "getMultiRoomUserAddInfo fail errorCode $errorCode ex ${ex?.msg}")
            }
        })
    }
}
