package com.dorvarex.callme.personal.api

/**
 * 拉黑相关API
 *
 * @see BlockApiImpl
 * @see `BlockApi$$AxisBinder`
 */
interface BlockApi {
    /**
     * 查询拉黑状态
     *
     * @param uid 目标UID
     * @param blockStateCallback 返回结果 [BlockStateCallback]
     */
    fun queryUserBlackListRelation(uid: Long, blockStateCallback: BlockStateCallback)
}
