// Stand-in for the maker's feedback SDK data (not served by any registry).
package tv.athena.feedback.api

/**
 * One feedback report: who sends it, the message, contacts, pictures, and where it goes.
 */
class FeedbackData private constructor(builder: Builder) {
    val appId: String = builder.appId
    val uid: Long = builder.uid
    val feedbackMsg: String = builder.feedbackMsg ?: ""
    val imagePaths: List<String> = builder.imagePaths
    val attachment: String = builder.attachment
    val contacts: String = builder.contacts
    val logUrl: String = builder.logUrl
    val reportId: String = builder.reportId
    val feedbackUrl: String = builder.feedbackUrl
    val statusListener: FeedbackStatusListener? = builder.statusListener
    var packageName: String = ""

    interface FeedbackStatusListener {
        enum class FailReason { CollectLogFail, UploadFail }

        fun onProgressChange(process: Int)
        fun onFailure(reason: FailReason)
        fun onComplete()
    }

    class Builder(val appId: String, val uid: Long, val feedbackMsg: String?) {
        internal var imagePaths: List<String> = emptyList()
        internal var attachment = ""
        internal var contacts = ""
        internal var logUrl = ""
        internal var reportId = "0"
        internal var feedbackUrl = ""
        internal var statusListener: FeedbackStatusListener? = null

        fun withImagePaths(paths: List<String>?) = apply { imagePaths = paths ?: emptyList() }
        fun withAttachment(attachment: String?) = apply { this.attachment = attachment ?: "" }
        fun withContacts(contacts: String?) = apply { this.contacts = contacts ?: "" }
        fun withLogUrl(logUrl: String?) = apply { this.logUrl = logUrl ?: "" }
        fun withReportId(reportId: String?) = apply { this.reportId = reportId ?: "0" }
        fun withFeedbackUrl(url: String?) = apply { feedbackUrl = url ?: "" }
        fun withStatusListener(listener: FeedbackStatusListener?) = apply { statusListener = listener }
        fun build() = FeedbackData(this)
    }
}
