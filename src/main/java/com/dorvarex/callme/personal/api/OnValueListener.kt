package com.dorvarex.callme.personal.api

/**
 * 用于获取缓存和远程数据
 *
 */
interface OnValueListener<T> {
    /**
     * 缓存数据
     *
     * @param data 数据
     */
    fun onCache(data: T?) {
    }

    /**
     * 远程请求数据
     *
     * @param data 数据
     */
    fun onRemote(data: T?) {
    }

    /**
     * 获取失败
     *
     * @param error 异常
     */
    fun onError(error: Throwable?) {
    }
}
