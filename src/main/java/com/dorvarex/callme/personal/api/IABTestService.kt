/*
 * Requests a RandomMatchAbDetailVO and reports it through this package's OnValueListener cache,
 * remote and error callbacks.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO

interface IABTestService {

    fun getRandomMatchAbInfo(listener: OnValueListener<RandomMatchAbDetailVO>)

}
