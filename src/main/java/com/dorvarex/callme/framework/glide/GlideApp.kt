package com.dorvarex.callme.framework.glide

/** The entry point under the name Glide's annotation processor gives it. */
typealias GlideApp = GlideHelper
