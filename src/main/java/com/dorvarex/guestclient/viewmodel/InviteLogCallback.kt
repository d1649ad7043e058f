/*
 * Logs the result of a room-invite preparation request at warning level, together with the request
 * parameters; nothing is stored or passed on.
 */
package com.dorvarex.guestclient.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.live2.api.bean.EmptyDTO

class InviteLogCallback(private val params: HashMap<String, Long>) : IMessageCallback3<EmptyDTO> {
    override fun onMessageSuccess(result: EmptyDTO?, code: Int, msg: String) {
        LogHelper.logWarning("ApplyAnchorViewModel", "prepareMultiRoomInvite onMessageSuccess params = $params, code = $code")
    }

    /**
     * The failure path logs only the error code; the throwable is dropped.
     */
    override fun onMessageFail(errorCode: Int, throwable: Exception?) {
        LogHelper.logWarning("ApplyAnchorViewModel", "prepareMultiRoomInvite onMessageSuccess params = $params, errorCode = $errorCode")
    }
}
