/*
 * Pairs a tab identifier with the title a pager shows for that tab.
 */
package com.dorvarex.live2.adatper

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class TabTittleBean(val tabId:String,val name:String)
