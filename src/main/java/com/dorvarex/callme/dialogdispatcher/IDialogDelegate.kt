/*
 * Describes a named dialog that reports asynchronously whether it should be shown.
 */
package com.dorvarex.callme.dialogdispatcher

import io.reactivex.Observable

interface IDialogDelegate {
    val dialogName: String
    fun shouldShow(): Observable<Boolean>
}
