/*
 * Single-field data class wrapping a list of AnchorInfoVo entries.
 */
package com.dorvarex.guestclient.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class NearByAnchorVo(val list: List<AnchorInfoVo>)
