/*
 * Names the result codes a start-live attempt can report, wrapped in a single-field data class.
 */
package tv.athena.live.api.broadcast.bean

import kotlin.annotation.AnnotationRetention

data class StartLiveStatus(val code: Int) {
    companion object {
        const val START_LIVE_FAILED = -1    // 通频道发送开播命令失败
        const val START_LIVE_SUCCESS = 0    // 开播成功
        const val START_LIVE_IN_BLACKLIST = 2    // 黑名单
        const val START_LIVE_HAVE_SHOWING = 3    // 节目已经在播放中
        const val START_LIVE_HAS_SENSITIVE = 4    // 包含敏感词
        /**
         * Code 1 is not defined; 256 marks a still-loading attempt rather than a final outcome.
         */
        const val START_LIVE_LOADING = 256 // loading

        @Retention(AnnotationRetention.SOURCE)
        annotation class Status
    }
}
