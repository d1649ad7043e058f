/*
 * A marker annotation with no parameters, kept at runtime and applicable to type uses.
 */
package com.dorvarex.callme.game.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class GameStatus
