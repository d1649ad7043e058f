package tv.athena.live.api.broadcast.bean

data class LivePublishQuality(
    val streamId: String,
    val uid: String,
    val catTonLeval: CatTonLeval
) {
    /**
     * 卡顿等级。
     */
    enum class CatTonLeval {
        /**
         * Declared from no stall to frozen, so reordering changes ordinals.
         */
        NONE, // 无卡顿
        NORMAL, // 正常
        WEAK, // 轻度
        MEDIUM, // 中度
        HIGH, // 重度
        DUMP;// 卡死
    }
}
