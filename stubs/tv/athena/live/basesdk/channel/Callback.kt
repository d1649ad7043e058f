// Stand-in for the maker's live SDK channel callbacks (tv.athena.live.basesdk.channel; not served by any registry).
package tv.athena.live.basesdk.channel

/** Outcomes of joining or leaving a channel's chat room. */
interface Callback {
    interface IJoinChannelCallback {
        fun onSuccess(resCode: Int, topSid: Long)
        fun onFailed(sdkErrCode: Int, error: String?)
        fun onKickOff()
    }

    interface ILeaveChannelCallback {
        fun onSuccess(resCode: Int, topSid: Long)
        fun onFailed(sdkErrCode: Int, error: String?)
    }

    interface IEnterPasswordCallback {
        fun onEnterPassword(topSid: Long)
    }
}
