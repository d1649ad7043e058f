/*
 * Turns a Boolean like-result into the caller's yes or no answer and, on a true result, broadcasts
 * the liked uid on RxBus.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.commonresource.event.LongIdEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.IPersonalService

class LikeUserCallback(private val uid:Long,private val callback:IPersonalService.IUserLikeCallback):IMessageCallback3<Boolean>{

    override fun onMessageSuccess(data:Boolean?,code:Int,msg:String){
        LogHelper.logInfo("PersonalService","likeUser success")
        // A null or false result neither publishes the event nor calls the callback, so the caller
        // hears nothing in that case.
        if (data != null && data) {
            RxBus.getDefault().publish(LongIdEvent(uid))
            callback.isSuccess(true)
        }
    }

    override fun onMessageFail(errorCode:Int,ex:Exception?){
        callback.isSuccess(false)
    }
}
