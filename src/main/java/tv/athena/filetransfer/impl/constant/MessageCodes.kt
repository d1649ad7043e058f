package tv.athena.filetransfer.impl.constant

/**
 * The codes of the messages between the client and the transfer process. A request carries its
 * code as Message.what; an answer carries it under "bundle_respond3", with the url under
 * "bundle_respond1" and its result under "bundle_respond_msg".
 */
object MessageCodes {
    /** Request keys: the url, the target folder and file name, and whether to resume. */
    const val KEY_URL = "bundle_request_url"
    const val KEY_DIR = "bundle_request_dir"
    const val KEY_FILE_NAME = "bundle_request_file_name"
    const val KEY_RESUME = "bundle_request_resume"

    /** Create a download task; answered with whether it was created. */
    const val DOWNLOAD = 1001

    /** Cancel a task; answered with whether one was running. */
    const val CANCEL = 1004

    /** Answers: the percent received; done, with the file's path; failed, with the reason. */
    const val PROGRESS = 1005
    const val SUCCESS = 1006
    const val FAILURE = 1007

    /** The process's heartbeat to the client. */
    @JvmStatic
    fun heart() = 1008
}
