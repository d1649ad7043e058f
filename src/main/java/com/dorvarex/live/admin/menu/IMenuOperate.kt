package com.dorvarex.live.admin.menu

/**
 * The room-manager actions of the admin menu on one user; each reports back through Callback.
 */
interface IMenuOperate {
    fun block(enable: Boolean, callback: Callback)
    fun kickOut(callback: Callback)
    fun addAdministrator(enable: Boolean, callback: Callback)

    interface Callback {
        fun onSuccess()
        fun onFail(code: Int, msg: String?)
    }
}
