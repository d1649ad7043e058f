/*
 * Mutable country choice entry. Its fields start empty or unchosen, and its name starts as
 * "China".
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ChooseCountryBean {
    var flagId: Int = 0
    var flagIcon = ""
    var countryKey = ""
    var hasChoose = false
    var countryName: String? = "China"
}
