package com.dorvarex.callme.dialogdispatcher

import io.reactivex.e

interface IDialogDelegate {
    /**
     * The key matched by removeDialogDelegate and looked up by ConfigurationPriorityReader.
     */
    val dialogName: String
    fun shouldShow(): e<Boolean>
}
