/*
 * Handles errors from loading the message list. It only logs the throwable's text, and does not
 * rethrow or notify any observer.
 */
package com.im.hide.viewmodel

import com.dorvarex.callme.framework.log.LogHelper
import io.reactivex.functions.Consumer

/**
 * 处理加载消息列表出错
 */
object LoadMessageListErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        LogHelper.logWithoutThrowable("ChatActivityViewModel", "loadMessageList: failed $e")
    }
}
