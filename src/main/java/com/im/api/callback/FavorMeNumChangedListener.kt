/*
 * Functional interface that receives the new count, so it can be written as a Kotlin lambda.
 */
package com.im.api.callback

fun interface FavorMeNumChangedListener {
    fun onChanged(num : Int)
}
