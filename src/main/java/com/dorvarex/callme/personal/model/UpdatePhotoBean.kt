/*
 * Pairs a photo id string with an integer operation status code.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class UpdatePhotoBean(val id: String, val opStatus: Int)
