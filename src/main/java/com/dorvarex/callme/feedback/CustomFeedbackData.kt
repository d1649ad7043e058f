/*
 * Holds one feedback submission: message, app and user ids, contacts, log URL, attachment, report
 * id, image paths, target URL and an optional status listener. A caller creates the nested Builder
 * with the required values and chains setters that ignore null or empty input, so the defaults
 * stay in place. build() then copies everything into a fresh instance, turning the numeric uid
 * into a string and resolving the URL against a stored fallback.
 */
package com.dorvarex.callme.feedback

import android.text.TextUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref

class CustomFeedbackData {
    var feedbackMsg: String = ""
    var appId: String = ""
    var uid: String = ""
    var contacts: String = ""
    var logUrl: String = ""
    var attachment: String = ""
    var reportId: String = ""
    var feedbackType: Int = 0
    var extraInfo: String? = null
    var url: String? = null
    var imagePaths: ArrayList<String>? = null
    var statusListener: FeedbackStatusListener? = null

    class Builder(appId: String, uid: Long, feedbackMsg: String?) {
        private var url: String? = null

        // Falls back to the stored "feedback_url" when no url was given
        val urlInner: String?
            get() {
                val url = url
                // The given url is passed as the default, so the result equals url when no
                // "feedback_url" entry is stored.
                val backUrl = MultiProcessSharedPref.getInstance().getString("feedback_url", url)
                // The stored value wins only when url is null or empty. For example, url null with
                // stored "s" returns "s", while a non-empty url is returned unchanged.
                return if (backUrl != null && TextUtils.isEmpty(url) && !TextUtils.isEmpty(backUrl)) {
                    backUrl
                } else url
            }

        private var appId = ""
        private var uid: Long = 0
        private var feedbackMsg = ""
        private var extraInfo: String? = null
        private var imagePaths: ArrayList<String>? = null
        private var feedbackType: Int = 0
        private var logUrl = ""
        private var contacts = ""
        private var attachment: String = ""
        /**
         * This is the only default that is "0" rather than "", so build() yields "0" when
         * withReportId never received a non-empty value.
         */
        private var reportId: String = "0"
        private var statusListener: FeedbackStatusListener? = null

        fun withLogUrl(logUrl: String?): Builder {
            if (!TextUtils.isEmpty(logUrl)) {
                // TextUtils.isEmpty is true for null, so the !! is reached only with a non-empty
                // string.
                this.logUrl = logUrl!!
            }
            return this
        }

        fun withContacts(contacts: String?): Builder {
            if (!TextUtils.isEmpty(contacts)) {
                this.contacts = contacts!!
            }
            return this
        }

        fun withImagePaths(imagePathlist: ArrayList<String>): Builder {
            // The caller's list reference is kept and later handed to the built object as-is.
            this.imagePaths = imagePathlist
            return this
        }

        fun withAttachment(attachment: String?): Builder {
            if (!TextUtils.isEmpty(attachment)) {
                this.attachment = attachment!!
            }
            return this
        }

        fun withReportId(reportId: String?): Builder {
            if (!TextUtils.isEmpty(reportId)) {
                this.reportId = reportId!!
            }
            return this
        }

        fun withStatusListener(statusListener: FeedbackStatusListener?): Builder {
            this.statusListener = statusListener
            return this
        }

        init {
            // An empty appId, or a null or empty feedbackMsg, leaves the "" default.
            if (!TextUtils.isEmpty(appId)) {
                this.appId = appId
            }
            this.uid = uid
            if (!TextUtils.isEmpty(feedbackMsg)) {
                this.feedbackMsg = feedbackMsg!!
            }
        }

        fun build(): CustomFeedbackData {
            val rtn = CustomFeedbackData()
            rtn.imagePaths = imagePaths
            rtn.appId = appId
            // The Long becomes its decimal text, so 42 gives "42" and the default 0 gives "0".
            rtn.uid = uid.toString()
            rtn.contacts = contacts
            rtn.feedbackMsg = feedbackMsg
            rtn.logUrl = logUrl
            rtn.attachment = attachment
            rtn.reportId = reportId
            rtn.extraInfo = extraInfo
            // The stored preference is read at build time, so each build() call reflects the
            // current "feedback_url" entry.
            rtn.url = urlInner
            rtn.feedbackType = feedbackType
            rtn.statusListener = statusListener
            return rtn
        }
    }

    /**
     * Receives upload progress, then either one completion call or a failure call whose reason
     * separates log collection from upload.
     */
    interface FeedbackStatusListener {
        fun onProgressChange(progress: Int)

        fun onComplete()

        fun onFailure(failReason: FailReason)

        enum class FailReason {
            CollectLogFail,
            UploadFail
        }
    }
}
