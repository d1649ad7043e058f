@file:JvmName("FrameworkLog")
package com.dorvarex.callme.framework.log

/** Callers reach LogHelper under this name too. */
typealias FrameworkLog = LogHelper

// Java callers can't see the typealias: this file's class (FrameworkLog) carries the calls they make.
fun logWarning(tag: String, format: String, vararg args: Any?) = LogHelper.logWarning(tag, format, *args)
fun logError(tag: String, format: String, vararg args: Any?) = LogHelper.logError(tag, format, *args)
fun logWithoutThrowable(tag: String, format: String, vararg args: Any) = LogHelper.logWithoutThrowable(tag, format, *args)
fun logWithThrowable(tag: String, format: String, error: Throwable?, vararg args: Any) = LogHelper.logWithThrowable(tag, format, error, *args)
