/*
 * Persists one localized text per key as an ObjectBox entity, with an icon string defaulting to
 * empty and forceIcon defaulting to false.
 */
package com.dorvarex.callme.commonresource.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import tv.athena.annotation.ProguardKeepClass

@Entity
@ProguardKeepClass
class CountryI18nVO {
    @Id(assignable = true)
    var id: Long? = null
    var key: String? = null
    var i18n: String? = null
    var icon: String = ""
    var forceIcon: Boolean = false
}
