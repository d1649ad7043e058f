/*
 * A generic mutable response envelope with a numeric code and status, two message strings and a
 * nullable payload.
 */
package com.dorvarex.callme.framework.http

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class CommonModel<T>(
    var code:Int,
    var status:Int,
    var message:String,
    var msg:String,
    var data: T?
)
