/*
 * Holds a photo's nullable URL and type code plus a blur flag.
 */
package com.dorvarex.callme.personal.model

class PhotoInfo(val url: String?, val photo_type: Int?, val isBlur: Boolean)
