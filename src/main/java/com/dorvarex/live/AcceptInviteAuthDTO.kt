/*
 * Holds the parsed acceptInviteAuth reply; @Keep stops shrinking from renaming the fields Gson
 * fills by reflection.
 */
package com.dorvarex.live

import androidx.annotation.Keep

@Keep
data class AcceptInviteAuthDTO(var status: Int, var sid: Long, var waitState: Int)
