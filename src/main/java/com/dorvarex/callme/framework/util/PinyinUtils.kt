package com.dorvarex.callme.framework.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/** Spells Chinese characters in pinyin (lower case, no tones); other characters stay as they are. */
object PinyinUtils {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    @JvmStatic
    fun getPinYin(text: String?): String {
        if (text == null) return ""
        val out = StringBuilder()
        for (c in text) {
            val spellings = try {
                PinyinHelper.toHanyuPinyinStringArray(c, format)
            } catch (e: Exception) {
                null
            }
            if (spellings.isNullOrEmpty()) out.append(c) else out.append(spellings[0])
        }
        return out.toString()
    }
}
