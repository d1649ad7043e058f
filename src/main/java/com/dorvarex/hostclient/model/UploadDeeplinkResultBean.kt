/*
 * Holds a single nullable boolean result, which stays null until it is assigned.
 */
package com.dorvarex.hostclient.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class UploadDeeplinkResultBean {
    var boolVal: Boolean? = null
}
