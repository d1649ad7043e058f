/*
 * Carries a count, a private id and an optional icon URL for one item; the id cannot be read from
 * outside.
 */
package com.selnovel.live.gift.bean

class PropsIconBean(
    val count: Int,
    private val propsId: Int,
    val iconUrl: String?
)
