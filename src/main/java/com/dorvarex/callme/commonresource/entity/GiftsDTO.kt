/*
 * Stores a count and an optional propId per caller-assigned id as an ObjectBox entity.
 */
package com.dorvarex.callme.commonresource.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import tv.athena.annotation.ProguardKeepClass

@Entity
@ProguardKeepClass
class GiftsDTO {

    @Id(assignable = true)
    var id: Long = 0

    var count: Int = 0

    var propId: Int? = null

}
