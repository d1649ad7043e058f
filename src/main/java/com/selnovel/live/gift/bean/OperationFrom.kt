/*
 * Marker annotation with no members, placed on type uses and readable by reflection at runtime.
 */
package com.selnovel.live.gift.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class OperationFrom {

}
