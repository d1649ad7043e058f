/*
 * Per-language notice texts, with one nullable field per language code.
 */
package com.dorvarex.live2.bean

import androidx.annotation.Keep

@Keep
data class Notices(
    var zh: String?,
    var en: String?,
    var tr: String?,
    var ar: String?,
    var hi: String?
    )
