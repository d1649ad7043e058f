package com.dorvarex.callme.framework.util

/**
 * 值回调监听器
 */
interface OnValueListener<T> {

    /**
     * 回调的是缓存数据
     * @param data 数据
     */
    fun onCache(data: T?) {}

    /**
     * 回调的是远程数据
     * @param data 数据
     * @param code 错误码
     * @param msg 错误信息
     */
    fun onRemote(data: T?, code: Int, msg: String) {}

    /**
     * 从远程获取数据出错
     * @param errorCode 错误码
     * @param e 异常
     */
    fun onError(errorCode: Int, e: Throwable?) {}
}
