/*
 * Event carrying an integer light type, which is zero when none is given.
 */
package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep

@Keep
data class NotifyLightEvent(var lightType: Int = 0)
