/*
 * Stores one localized string per key as an ObjectBox entity whose id the caller assigns, not the
 * database.
 */
package com.dorvarex.callme.commonresource.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import tv.athena.annotation.ProguardKeepClass

@Entity
@ProguardKeepClass
class I18nVO {
    @Id(assignable = true)
    var id: Long? = null
    var key: String? = null
    var i18n: String? = null
}
