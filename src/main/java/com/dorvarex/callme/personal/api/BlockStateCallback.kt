package com.dorvarex.callme.personal.api

/**
 * 查询拉黑状态返回结果
 *
 */
interface BlockStateCallback {
    /**
     *
     * @param entrance 是否拉黑
     * @param relation 拉黑关系
     * @param freeTime 剩余时间
     */
    fun getBlockState(entrance: Boolean, relation: Int, freeTime: Long)
}
