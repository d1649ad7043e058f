/*
 * Event holding a flag for whether it came from a deep link, plus a nullable anchor tag.
 */
package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep

@Keep
data class DeepLinkTabEvent(var isFromDeepLink: Boolean, var anchorTag: String?)
