/*
 * Creates an empty MutableLiveData for a list of ChatMessage; its value is null until a list is
 * set or posted.
 */
package com.im.hide.viewmodel

import androidx.lifecycle.MutableLiveData
import com.im.hide.model.ChatMessage

/**
 * 消息列表LiveData的初始化
 */
object MessageListLiveDataInitializer: () -> MutableLiveData<List<ChatMessage>> {
    override fun invoke(): MutableLiveData<List<ChatMessage>> {
        return MutableLiveData<List<ChatMessage>>()
    }
}
