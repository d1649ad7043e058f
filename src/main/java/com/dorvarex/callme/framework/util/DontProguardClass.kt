package com.dorvarex.callme.framework.util

/** Marks a class whose names must survive shrinking (kept by the ProGuard rules). */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class DontProguardClass
