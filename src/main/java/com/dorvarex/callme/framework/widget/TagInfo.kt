/*
 * One tag's label, count and selected flag, as drawn by TagsView.
 */
package com.dorvarex.callme.framework.widget

data class TagInfo(var name: String, var number: Int, var isSelect: Boolean)
