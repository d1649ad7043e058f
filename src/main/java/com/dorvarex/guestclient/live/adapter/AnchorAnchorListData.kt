/*
 * Holds a list of anchor entries with an optional extend string.
 */
package com.dorvarex.guestclient.live.adapter

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AnchorAnchorListData (
    var extend: String? = null,
    var list: java.util.ArrayList<AnchorBean>
)
