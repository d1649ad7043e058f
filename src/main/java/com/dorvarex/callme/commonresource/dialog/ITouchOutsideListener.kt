package com.dorvarex.callme.commonresource.dialog

/** Told when a touch lands outside a BaseDialog's window. */
interface ITouchOutsideListener {
    fun touchOutsideCancel()
}
