/*
 * Handles what happens after a payment is cancelled or fails. handlePayResult first adds one to a
 * per-day counter kept in MultiProcessSharedPref. If the H5 bank pay service and its config allow
 * it, it then shows at most one H5 pay tip per outcome per day, once the configured threshold is
 * reached. Paths that skip the tip, and closing a tip, fall into onPayFail, which keeps a running
 * failure total and may build a contact-us dialog that opens a chat with a stored uid. The daily
 * helpers build keys as base key, "_" and today's yyyyMMdd date, so their counts and flags start
 * fresh each day.
 */
package com.selnovel.live.gift.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.R
import com.dorvarex.callme.commonresource.dialog.H5PayTipsDialog
import com.dorvarex.callme.commonresource.dialog.IH5PayDlgClickListener
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.util.DialogCommentUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.statistic.IEventReporter
import com.im.api.IIMUI
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

object PayUtil {

    /**
     * Wraps an already serialized JSON string under the single key bizJson, which is the outer
     * shape getOrderSerialId expects once serialized.
     */
    fun toBizJsonMap(value: String): MutableMap<String, Any> = mutableMapOf(
        "bizJson" to value
    )

    /**
     * Builds the inner bizJson string; passing it to toBizJsonMap puts orderSerialId where
     * getOrderSerialId looks for it.
     */
    fun buildPrizeWheelJson(prizeWheelSerialId: String, orderSerialId: String, sourceEvent: String): String {
        val bizJson = JSONObject()
        bizJson.put("prizeWheelSerialId", prizeWheelSerialId)
        bizJson.put("orderSerialId", orderSerialId)
        bizJson.put("sourceEvent", sourceEvent)
        return bizJson.toString()
    }

    /**
     *  extend透传信息
     *
     *  {
     * 	 "bizJson": "{\"orderSerialId\":\"...\"}"
     * 	 }
     */
    fun getOrderSerialId(extend: String) :String {
        // The bizJson value is itself a JSON string, so it is parsed twice; a malformed outer or
        // inner object, a missing bizJson or a missing orderSerialId all throw and yield an empty
        // string.
        return try {
            val bizExtend = JSONObject(extend)
            val bizJson = bizExtend.getString("bizJson")
            val orderSerialId = JSONObject(bizJson).getString("orderSerialId")
            orderSerialId
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * h5支付入口
     * 被拉出充值、点击充值按钮的时候，判断弹框
     */
    fun handlePayResult(activity: Activity, resultCode: Int) {
        // Counters are raised before any service or config check, so attempts are counted even
        // when no tip can follow; resultCode 1 counts as a cancel, every other code as a failure.
        if (resultCode == 1) {
            incrementDailyCount("key_pay_cancel")
        } else {
            incrementDailyCount("key_pay_failed")
        }
        // With no H5 bank pay service, or (next check) no config or the entrance hidden, the flow
        // goes straight to the contact-us check.
        val h5PayService = ServiceAxis.getService(IH5BankPayService::class.java) ?: return onPayFail(activity)
        val payConfigBean = h5PayService.getH5PayConfigBean()
        if (payConfigBean == null || !payConfigBean.isShowEntrance) {
            onPayFail(activity)
            return
        }
        if (resultCode == 1) {
            // 支付取消
            val times = getDailyCount("key_pay_cancel")
            val isTodayShow = isTodayShown("key_pay_cancel_dlg_show")
            LogHelper.logError("PayUtil", "cancelTimes $times, isTodayShow $isTodayShow")
            // Example: with payCancelTimes 3, the third cancel of the day reads times 3 and shows
            // the tip; the flag set below keeps later cancels that day on the onPayFail path.
            if (!isTodayShow && times >= payConfigBean.payCancelTimes) {
                showH5PayTipDialog(activity, R.string.h5_pay_tip_content_1, PayCancelDialogListener(activity))
                // The flag is set even when showH5PayTipDialog skipped an invalid activity, so
                // that day's tip counts as used either way.
                setTodayShown("key_pay_cancel_dlg_show", true)
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10304", "0002")
            } else {
                onPayFail(activity)
            }
        } else {
            // 支付失败
            val times = getDailyCount("key_pay_failed")
            val isTodayShow = isTodayShown("key_pay_failed_dlg_show")
            LogHelper.logError("PayUtil", "payFailTimes $times, isTodayShow $isTodayShow")
            // Same rule as the cancel branch but with payFailedTimes, its own counter and its own
            // flag, so the two tips are limited independently.
            if (!isTodayShow && times >= payConfigBean.payFailedTimes) {
                showH5PayTipDialog(activity, R.string.h5_pay_tip_content_2, PayFailDialogListener(activity))
                setTodayShown("key_pay_failed_dlg_show", true)
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10305", "0002")
            } else {
                onPayFail(activity)
            }
        }
    }

    private fun showH5PayTipDialog(activity: Activity, contentRes: Int,  listener: IH5PayDlgClickListener) {
        // An invalid activity gets no tip and no onPayFail fallback.
        if (ActivityUtils.isActivityValid(activity)) {
            H5PayTipsDialog.show(activity, contentRes, listener)
        }
    }

    /**------ 被拉出充值、点击充值按钮的时候，判断弹框-------- */
    private class PayCancelDialogListener(private val activity: Activity): IH5PayDlgClickListener {
        /**
         * Going on hands the activity to the H5 bank pay flow with argument 8;
         * PayFailDialogListener does the same with 9 and a different event.
         */
        override fun goNow() {
            ServiceAxis.getService(IH5BankPayService::class.java)?.jumpH5BankPay(activity, 8)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10306", "0001")
        }
        /**
         * Closing the tip still runs the contact-us check, just as when no tip is shown.
         */
        override fun close() {
            onPayFail(activity)
        }
    }
    private class PayFailDialogListener(private val activity: Activity): IH5PayDlgClickListener {
        override fun goNow() {
            ServiceAxis.getService(IH5BankPayService::class.java)?.jumpH5BankPay(activity, 9)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10307", "0001")
        }
        override fun close() {
            onPayFail(activity)
        }
    }

    /**
     * 支付失败，联系客服
     * 被拉出充值、点击充值按钮的时候，判断弹框
     */
    private fun onPayFail(activity: Activity) {
        // Unlike the daily keys, pay_fail_times is one running total that nothing here resets;
        // each call adds one before comparing.
        val payFailTimes = MultiProcessSharedPref.getInstance().getInt("pay_fail_times", 0) + 1
        MultiProcessSharedPref.getInstance().putInt("pay_fail_times", payFailTimes)
        val payFailContactClientCount = MultiProcessSharedPref.getInstance().getInt("pay_fail_contact_client_count", 3)
        val contactClientUid = MultiProcessSharedPref.getInstance().getLong("pay_fail_contact_client_uid", 0L)
        LogHelper.logWarning("PayUtil", "onPayFail payFailTimes = $payFailTimes,payFailLimitTimes = $payFailContactClientCount,contactUid = $contactClientUid")
        // Example: with the stored total at 2, the default limit 3 and a contact uid above 0, this
        // call makes 3 and builds the dialog; the default uid 0 turns it off.
        if (payFailTimes >= payFailContactClientCount && contactClientUid > 0 && ActivityUtils.isActivityValid(activity)) {
            val payFailDialog = DialogCommentUtils.createDialog(activity, R.layout.dialog_pay_fail_contact_us)
            payFailDialog.setCanceledOnTouchOutside(true)
            payFailDialog.setCancelable(true)
            val window = payFailDialog.window
            if (window != null) {
                // Fixes the width at 300dp and lets the height follow the content.
                window.setLayout(SizeUtils.dp2px(300F), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            payFailDialog.findViewById<ImageView>(R.id.dialog_pay_fail_iv_close)
                .setOnClickListener(ContactUsCloseListener(payFailDialog))
            payFailDialog.findViewById<TextView>(R.id.dialog_pay_fail_tv_ok)
                .setOnClickListener(ContactUsOkListener(payFailDialog, contactClientUid))
        }
    }
    private class ContactUsCloseListener(private val dialog: AlertDialog):  View.OnClickListener {
        override fun onClick(v: View?) {
            DialogUtils.dismiss(dialog)
        }
    }
    private class ContactUsOkListener(private val dialog: AlertDialog, private val contactClientUid: Long) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The chat opens only if an IIMUI service exists; the dialog is dismissed either way.
            val chatEntry = ServiceAxis.getService(IIMUI::class.java)?.applyChatActivityBuilder(dialog.context, contactClientUid)
            chatEntry?.startChat()
            DialogUtils.dismiss(dialog)
        }
    }

    /**
     * 被拉起充值、点击充值按钮的时候，判断弹框
     */
    @SuppressLint("SimpleDateFormat")
    private fun getDailyCount(keyToday: String): Int {
        // On a new date the dated key has never been written, so the count starts at 0.
        return MultiProcessSharedPref.getInstance().getInt(keyToday + "_" + getTodayDate(), 0)
    }

    @SuppressLint("SimpleDateFormat")
    private fun incrementDailyCount(keyToday: String) {
        val count = getDailyCount(keyToday)
        // Writes under the same dated key getDailyCount reads, so both must build keys the same
        // way.
        MultiProcessSharedPref.getInstance().putInt(keyToday + "_" + getTodayDate(), count + 1)
    }

    @SuppressLint("SimpleDateFormat")
    private fun isTodayShown(keyToday: String): Boolean {
        // False until setTodayShown writes true under today's dated key.
        return MultiProcessSharedPref.getInstance().getBoolean(keyToday + "_" + getTodayDate(), false)
    }

    @SuppressLint("SimpleDateFormat")
    private fun setTodayShown(keyToday: String, state: Boolean) {
        MultiProcessSharedPref.getInstance().putBoolean(keyToday + "_" + getTodayDate(), state)
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTodayDate(): String {
        // A new formatter is built per call, so none is shared across threads; it uses the default
        // time zone, so days roll over at local midnight.
        val formatter = SimpleDateFormat("yyyyMMdd")
        val date = Date(System.currentTimeMillis())
        return formatter.format(date)
    }

    fun reportPayFailure(resultCode: Int, subResultCode: Int, info: ProductInfo) {
        // Cancels (resultCode 1) are not sent; other codes go to the feedback log with both codes
        // and the product id, if that service exists.
        if (resultCode != 1) {
            val fbService = ServiceAxis.getService(IFeedbackLogService::class.java)
            if (fbService != null) {
                fbService.feedback("支付失败$resultCode" + "-$subResultCode-" + info.productId)
            }
        }
    }
}
