package com.selnovel.live.gift.svgagift

/**
 * One item handed to the entrance animation player; `data` is what is to be shown.
 */
open class Event<out T>(val data: T)
