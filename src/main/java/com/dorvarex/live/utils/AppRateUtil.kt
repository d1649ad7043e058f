/*
 * Shows a rate-this-app dialog, runs the Google Play in-app review flow when the user agrees, and
 * stores the outcome in shared preferences. Rating goes through requestInAppReview, and through
 * launchMarketPage if no review could be requested; declining stores a timestamp. shouldShowRate
 * reads the same keys that saveRatedState and saveNoThanksTime write.
 */
package com.dorvarex.live.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.util.DialogCommentUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.R
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.TimeUtils

object AppRateUtil {

    fun showRateDialog(context: Activity, callback: (() -> Unit)?) {
        val dialog = DialogCommentUtils.createDialog(context, R.layout.dialog_assess_app)
        dialog.setCanceledOnTouchOutside(false)
        // Not cancelable, so it closes only through its buttons; every close reaches the dismiss
        // listener that runs the callback.
        dialog.setCancelable(false)
        val window = dialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) //设置弹窗宽度

        dialog.findViewById<TextView>(R.id.assess_app_tv_rate).setOnClickListener {
            requestInAppReview(object : GoogleInAppRateListener {
                override fun isRateSuccess(isSuccess: Boolean) {
                    if (isSuccess) {
                        // Flow completion is reported as success without checking its outcome, so
                        // finishing the flow marks the app rated.
                        saveRatedState()
                        DialogUtils.dismissDialog(dialog)
                    } else {
                        // No ReviewInfo could be obtained, so the store listing is opened instead.
                        launchMarketPage(context);
                        // Returning false makes the handler run once, when this looper's queue
                        // next goes idle, so dismissal, saved state and the event follow the
                        // market launch; Looper.myQueue() needs a looper on the calling thread.
                        Looper.myQueue().addIdleHandler {
                            saveRatedState()
                            DialogUtils.dismissDialog(dialog)
                            ServiceAxis.getService(IEventReporter::class.java)?.apply {
                                reportEvent("10126", "0001")
                            }
                            false
                        }
                    }
                }
            }, context)
        }

        dialog.findViewById<TextView>(R.id.assess_app_tv_no_thanks).setOnClickListener {
            // Declining only stores the time, so shouldShowRate may offer the dialog again.
            saveNoThanksTime();
            DialogUtils.dismissDialog(dialog)
            ServiceAxis.getService(IEventReporter::class.java)?.apply {
                reportEvent("10127", "0001")
            }
        }
        dialog.setOnDismissListener {
            callback?.invoke()
        }
        // Reported each time the dialog is built, before the user acts.
        ServiceAxis.getService(IEventReporter::class.java)?.apply {
            reportEvent("10125", "0002")
        }
    }

    private fun requestInAppReview(googleInAppRateListener: GoogleInAppRateListener, activity: Activity) {
        // requestReviewFlow yields a ReviewInfo, which launchReviewFlow then needs along with the
        // activity.
        val manager = ReviewManagerFactory.create(activity);
        val request = manager.requestReviewFlow();
        request.addOnCompleteListener(object : OnCompleteListener<ReviewInfo> {
            override fun onComplete(task: Task<ReviewInfo>) {
                if (task.isSuccessful) {
                    val reviewInfo = task.result;
                    val flow = manager.launchReviewFlow(activity, reviewInfo)
                    flow.addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {
                            googleInAppRateListener.isRateSuccess(true)
                        }
                    })
                } else {
                    googleInAppRateListener.isRateSuccess(false)
                }
            }
        });
    }

    private fun launchMarketPage(context: Context) {
        val pkg: String = context.packageName
        val uri: Uri = Uri.parse("market://details?id=$pkg")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets a non-activity Context start the intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // Pinning the store package means startActivity throws when that app is absent; the
            // web listing is then tried in any handler, and a second failure is only logged.
            goToMarket.setPackage("com.android.vending")
            context.startActivity(goToMarket)
        } catch (e: Exception) {
            val uri: Uri = Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
            val goToWeb = Intent(Intent.ACTION_VIEW, uri)
            goToWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(goToWeb)
            } catch (e: java.lang.Exception) {
                FrameworkLog.logWithoutThrowable("AppRateUtil", "Failed to launch app market!")
            }
        }
    }

    fun shouldShowRate(): Boolean {
        val hasRated = MultiProcessSharedPref.getInstance().getBoolean("has_rate_app", false)
        // Once the app is rated, the dialog is never shown again, whatever the decline time.
        if (hasRated) {
            return false;
        }

        val noThanksTime = MultiProcessSharedPref.getInstance().getLong("no_thanks_time", 0L)
        // Shown unless TimeUtils.isInPeriod accepts the stored decline time; 0L is passed when
        // nothing was stored.
        return !TimeUtils.isInPeriod(noThanksTime)
    }

    private fun saveRatedState() {
        MultiProcessSharedPref.getInstance().putBoolean("has_rate_app", true)
        // Also stamps the decline time, so both rating paths write it.
        saveNoThanksTime()
    }

    private fun saveNoThanksTime() {
        MultiProcessSharedPref.getInstance()
                .putLong("no_thanks_time", System.currentTimeMillis())
    }

    interface GoogleInAppRateListener {
        /**
         * True once the review flow completes, false when the review request fails.
         */
        fun isRateSuccess(isSuccess : Boolean)
    }

}
