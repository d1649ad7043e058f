// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.api

interface OnStatisListener {
    fun getCurrentUid(): Long
}
