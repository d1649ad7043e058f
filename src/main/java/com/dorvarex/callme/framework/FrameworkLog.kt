package com.dorvarex.callme.framework

/** Callers reach LogHelper under this name too (`FrameworkLog.LogHelper.x`). */
typealias FrameworkLog = com.dorvarex.callme.framework.log.LogHelper
