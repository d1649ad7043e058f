/*
 * Per-language name texts, with one nullable field per language code.
 */
package com.dorvarex.live2.bean

import androidx.annotation.Keep

@Keep
data class Names(
    var zh: String?,
    var en: String?,
    var tr: String?,
    var ar: String?,
    var hi: String?
    )
