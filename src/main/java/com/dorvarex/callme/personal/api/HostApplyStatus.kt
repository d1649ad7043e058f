/*
 * Marks an Int type use as a host-apply status, and runtime retention keeps the marker readable
 * through reflection.
 */
package com.dorvarex.callme.personal.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class HostApplyStatus
