package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

/**
 * Description:头像上传的loading
 */
@ProguardKeepClass
class PhotoLoadingEvent(
    var url: String,
    var isLoading: Boolean
)
