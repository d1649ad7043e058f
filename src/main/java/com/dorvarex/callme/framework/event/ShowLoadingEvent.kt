/*
 * Holds one boolean flag; data-class equality compares only that flag.
 */
package com.dorvarex.callme.framework.event

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
public data class ShowLoadingEvent(val show: Boolean)
