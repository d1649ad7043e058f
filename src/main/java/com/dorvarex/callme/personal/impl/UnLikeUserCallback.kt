/*
 * Reports an unlike outcome to IUserLikeCallback and broadcasts the uid on RxBus after any
 * successful reply.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.commonresource.event.LongPayloadEvent
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.IPersonalService

class UnLikeUserCallback(private val uid:Long,private val callback:IPersonalService.IUserLikeCallback):IMessageCallback3<Boolean>{

    override fun onMessageSuccess(data:Boolean?,code:Int,msg:String){
        // The parsed Boolean is ignored: null or false still publishes the event and reports
        // success.
        RxBus.getDefault().publish(LongPayloadEvent(uid))
        callback.isSuccess(true)
    }

    override fun onMessageFail(errorCode:Int,ex:Exception?){
        callback.isSuccess(false)
    }
}
