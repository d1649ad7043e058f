/*
 * Reports the outcome of adding a resource: success, or failure with a message.
 */
package com.dorvarex.callme.personal.callback

interface IAddResourceCallback {
    fun addSuccess()

    fun addFail(msg: String)
}
