/*
 * Carries one integer sort score as an immutable value.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class LpfExtend(
        val sortScore: Int
)
