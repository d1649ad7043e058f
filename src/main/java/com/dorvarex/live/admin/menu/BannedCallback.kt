package com.dorvarex.live.admin.menu

import tv.athena.live.utils.LiveLogger

/** Result of the ban toggle: a success redraws the row, so it offers the opposite action. */
internal class BannedCallback(private val refresh: () -> Any) : IMenuOperate.Callback {
    override fun onSuccess() {
        LiveLogger.info("ActionOpBuilder", "banned success")
        refresh()
    }

    override fun onFail(code: Int, msg: String?) {
        LiveLogger.info("ActionOpBuilder", "banned fail,code:$code,msg:$msg")
    }
}
