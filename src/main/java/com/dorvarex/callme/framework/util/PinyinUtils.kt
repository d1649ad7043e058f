/*
 * Converts Chinese characters to lowercase pinyin without tones using pinyin4j, and keeps every
 * other character as it is.
 */
package com.dorvarex.callme.framework.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object PinyinUtils {
    /**
     * The format is shared by every call, so, for example, 中 comes out as zhong.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /** The text with each Chinese character written in pinyin (without tones); other characters stay. Null gives "". */
    @JvmStatic
    fun getPinYin(text: String?): String {
        val sb = StringBuilder()
        text?.forEach { c ->
            val pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format)
            // A character with several readings takes only its first, and a null or empty result
            // keeps the character unchanged.
            if (pinyin.isNullOrEmpty()) sb.append(c) else sb.append(pinyin[0])
        }
        return sb.toString()
    }
}
