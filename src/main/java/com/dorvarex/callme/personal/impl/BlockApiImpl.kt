/*
 * Registers BlockApi as a service and forwards each block-relation query to one
 * BlackListRequester.
 */
package com.dorvarex.callme.personal.impl

import com.dorvarex.callme.personal.api.BlockApi
import com.dorvarex.callme.personal.api.BlockStateCallback
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = BlockApi::class)
class BlockApiImpl : BlockApi {

    private var requester:BlackListRequester? = null

    override fun queryUserBlackListRelation(uid: Long, blockStateCallback: BlockStateCallback) {
        // The requester is created on the first query and reused for every later one.
        if (requester == null){
            requester = BlackListRequester()
        }
        requester?.queryBlackList(uid, blockStateCallback)
    }

}
