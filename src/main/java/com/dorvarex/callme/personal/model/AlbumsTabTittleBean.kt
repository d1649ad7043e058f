/*
 * Immutable holder of one name string for a tab title.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AlbumsTabTittleBean(
    val name : String
)
