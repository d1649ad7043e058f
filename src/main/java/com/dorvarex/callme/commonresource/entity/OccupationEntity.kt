/*
 * Data holder for one occupation entry; it links to a parent occupation through parentCode and is
 * ordered by sort.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class OccupationEntity(
    var id: String,
    var module: String,
    var label: String,
    /**
     * 职业ID
     */
    var code: Int,
    /**
     * 父级职业ID
     */
    var parentCode: Int,
    var content: String,
    var sort: Int
)
