/*
 * Holds a list of profile entries together with a total count.
 */
package com.dorvarex.callme.personal.adapter

import androidx.annotation.Keep

@Keep
data class ILikeEntity constructor(var list: ArrayList<ILikeBean>, var total: Int)
