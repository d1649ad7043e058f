package com.dorvarex.callme.commonresource.dialog

/** The tip bubble is one class, [TipsDialog]; callers also reach it under these names. */
typealias CommonTipsDialog = TipsDialog

typealias TipDialog = TipsDialog
