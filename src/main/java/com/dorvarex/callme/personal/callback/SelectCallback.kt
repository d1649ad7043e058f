package com.dorvarex.callme.personal.callback

import com.dorvarex.callme.personal.model.MyIncomeBean

/**
 * Told which income row is selected.
 */
interface SelectCallback {
    fun selectItem(t: MyIncomeBean)
}
