/*
 * Reports the outcome of deleting a resource: success, or failure with a message.
 */
package com.dorvarex.callme.personal.callback

interface IDeleteResourceCallback {
    fun deleteSuccess()

    fun deleteFail(msg: String)
}
