package com.dorvarex.callme.operation.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The "extra" JSON of a link shared from the official website: where to go (toWhere, e.g.
 * "anchorMainPage") and the user it is about.
 */
@ProguardKeepClass
data class OfficialWebsiteShareLinkExtra(val toWhere: String? = null, val uid: Long = 0)
