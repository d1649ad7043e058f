/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.dorvarex.callme.commonresource

interface OnNormalCallback<T> {
    fun onCallBack(callBackResult: T)
}
