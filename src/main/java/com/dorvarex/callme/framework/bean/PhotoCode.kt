package com.dorvarex.callme.framework.bean

/** Codes handed to the photo picker. */
object PhotoCode {
    /** What the picker takes: the same type codes as an album resource (1 picture, 2 video). */
    object Style {
        @JvmStatic
        fun image(): Int = 1

        @JvmStatic
        fun video(): Int = 2
    }
}
