/*
 * Marker annotation for Int types, kept at runtime so that reflection can read it.
 */
package com.dorvarex.callme.framework.bean

@Retention(value = AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class NotAcceptType()
