package com.dorvarex.callme.login

/**
 * Marks an int that holds an anchor-application status as the server sends it.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class ApplyConstants
