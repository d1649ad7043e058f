/*
 * Receives the result of IUserInfoService.getUserResource: either a Resource list or a failure
 * message.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.api.bean.Resource

interface GetResourceCallback {

    fun getSuccess(list: List<Resource>)

    fun getFail(msg: String)
}
