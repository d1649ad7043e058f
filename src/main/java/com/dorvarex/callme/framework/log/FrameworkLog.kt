package com.dorvarex.callme.framework.log

/** Callers reach LogHelper under this name too. */
typealias FrameworkLog = LogHelper
