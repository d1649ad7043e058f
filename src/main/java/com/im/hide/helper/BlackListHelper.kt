package com.im.hide.helper

import com.hummer.im.Error
import com.hummer.im.HMR
import com.hummer.im.model.id.User
import com.hummer.im.service.BlacklistService

/**
 * Blocks and unblocks users through the IM SDK's block list.
 */
object BlackListHelper {
    fun addBlackList(uid: Long, success: () -> Unit, failure: () -> Unit) {
        val service = HMR.getService(BlacklistService::class.java) ?: return failure()
        service.block(User(uid), Completion(success, failure))
    }

    fun deleteBlackList(uid: Long, success: () -> Unit, failure: () -> Unit) {
        val service = HMR.getService(BlacklistService::class.java) ?: return failure()
        service.unblock(User(uid), Completion(success, failure))
    }

    private class Completion(private val success: () -> Unit, private val failure: () -> Unit) : HMR.Completion {
        override fun onSuccess() = success()

        override fun onFailed(err: Error?) = failure()
    }
}
