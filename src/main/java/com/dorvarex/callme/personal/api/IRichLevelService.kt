/*
 * Opens the rich-level benefits page and shows the level-up dialog, whose content arrives as a raw
 * String.
 */
package com.dorvarex.callme.personal.api

import android.content.Context

interface IRichLevelService {
    /**
     * 跳转待遇页面
     *
     */
    fun toRichLevelPage(context: Context)

    /**
     * 显示升级弹窗
     *
     * [data]升级内容
     */
    fun showRichLevelUpDialog(data: String)
}
