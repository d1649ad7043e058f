// Stand-in for the maker's live SDK notice api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api

import com.yy.liveplatform.proto.nano.LpfNotice.FeedLogReportResp
import com.yy.liveplatform.proto.nano.LpfNotice.FeedLogUnicastInfo

/** Feedback logs: report an uploaded log, and hear the server ask for one. */
interface ILpfNoticeService {
    fun addFeedLogUnicastInfoListener(listener: FeedLogUnicastInfoListener)

    fun feedLogReportReq(
        id: Long,
        type: Int,
        reportMessage: String?,
        contacts: String?,
        logUrl: String?,
        callback: IDataCallback<FeedLogReportResp>
    )

    interface FeedLogUnicastInfoListener {
        fun onFeedLogUnicastInfo(info: FeedLogUnicastInfo)
    }
}
