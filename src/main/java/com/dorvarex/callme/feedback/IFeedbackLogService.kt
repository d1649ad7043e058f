/*
 * Declares the feedback service: setup, opening a feedback screen for an activity, submitting
 * prepared data or a plain message, and sending a log-report request whose response arrives
 * through an optional callback.
 */
package com.dorvarex.callme.feedback

import android.app.Activity
import com.dorvarex.callme.framework.service.IMessageCallback3
import com.dorvarex.callme.proto.nano.LpfNotice

interface IFeedbackLogService {

    fun init()

    fun toFeedback(activity: Activity, feedBackType: Int)

    fun feedback(feedbackData: CustomFeedbackData)

    fun feedback(reportMsg: String?)

    fun feedLogReportReq(id: Long, type: Int, reportMsg: String?, contacts: String?, logUrl: String?,
                         callBack: IMessageCallback3<LpfNotice.FeedLogReportResp>?)

    interface CallBack<T> {
        fun onSuccess(result: T)
        fun onFail()
    }
}
