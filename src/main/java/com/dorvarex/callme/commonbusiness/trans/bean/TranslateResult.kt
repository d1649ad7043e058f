package com.dorvarex.callme.commonbusiness.trans.bean

import androidx.annotation.Keep

/**
 *@Description:翻译结果
 */
@Keep
data class TranslateResult(val data: String, val code: Int, val desc: String)
