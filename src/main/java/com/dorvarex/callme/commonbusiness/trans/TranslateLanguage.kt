/*
 * Holds a table of two-letter translation language codes, all private to the object, plus a public
 * default code of "auto". Outside code can read the default, but only this object could assign it.
 * Kotlin callers read the default as a property or through a renamed function, while Java sees two
 * separate getters.
 */
package com.dorvarex.callme.commonbusiness.trans

/**
 * Language codes used for text translation.
 */
object TranslateLanguage {
    /**
     * The codes are private, so callers outside this object cannot refer to them by name.
     */
    private const val AFRIKAANS: String = "af"
    private const val ARABIC: String = "ar"
    private const val BELARUSIAN: String = "be"
    private const val BULGARIAN: String = "bg"
    private const val BENGALI: String = "bn"
    private const val CATALAN: String = "ca"
    private const val CZECH: String = "cs"
    private const val WELSH: String = "cy"
    private const val DANISH: String = "da"
    private const val GERMAN: String = "de"
    private const val GREEK: String = "el"
    private const val ENGLISH: String = "en"
    private const val SPANISH: String = "es"
    private const val ESTONIAN: String = "et"
    private const val PERSIAN: String = "fa"
    private const val FINNISH: String = "fi"
    private const val FRENCH: String = "fr"
    private const val IRISH: String = "ga"
    private const val GALICIAN: String = "gl"
    private const val GUJARATI: String = "gu"
    /**
     * Hebrew uses "iw", the older ISO 639 code, rather than "he".
     */
    private const val HEBREW: String = "iw"
    private const val HINDI: String = "hi"
    private const val CROATIAN: String = "hr"
    private const val HAITIAN_CREOLE: String = "ht"
    private const val HUNGARIAN: String = "hu"
    private const val ARMENIAN: String = "hy"
    private const val INDONESIAN: String = "id"
    private const val ICELANDIC: String = "is"
    private const val ITALIAN: String = "it"
    private const val JAPANESE: String = "ja"
    private const val GEORGIAN: String = "ka"
    private const val KANNADA: String = "kn"
    private const val KOREAN: String = "ko"
    private const val LATIN: String = "la"
    private const val LITHUANIAN: String = "lt"
    private const val LATVIAN: String = "lv"
    private const val MACEDONIAN: String = "mk"
    private const val MALAY: String = "ms"
    private const val MALTESE: String = "mt"
    private const val DUTCH: String = "nl"
    private const val NORWEGIAN: String = "no"
    private const val POLISH: String = "pl"
    private const val PORTUGUESE: String = "pt"
    private const val ROMANIAN: String = "ro"
    private const val RUSSIAN: String = "ru"
    private const val SERBIAN: String = "sr"
    private const val SLOVAK: String = "sk"
    private const val SLOVENIAN: String = "sl"
    private const val ALBANIAN: String = "sq"
    private const val SWEDISH: String = "sv"
    private const val SWAHILI: String = "sw"
    private const val TAMIL: String = "ta"
    private const val TELUGU: String = "te"
    private const val THAI: String = "th"
    private const val TAGALOG: String = "tl"
    private const val TURKISH: String = "tr"
    private const val UKRAINIAN: String = "uk"
    private const val URDU: String = "ur"
    private const val VIETNAMESE: String = "vi"
    private const val YIDDISH: String = "yi"
    /**
     * CHINESE and CHINESE_SIMPLIFIED share the value "zh-CN", so a lookup by value cannot tell
     * them apart; traditional Chinese is the separate "zh-TW".
     */
    private const val CHINESE: String = "zh-CN"
    private const val AZERBAIJANI: String = "az"
    private const val BASQUE: String = "eu"
    private const val CHINESE_SIMPLIFIED: String = "zh-CN"
    private const val CHINESE_TRADITIONAL: String = "zh-TW"
    /**
     * "auto" is the starting value, and the private setter means only code inside this object can
     * change it; none of the shown members do.
     */
    var defaultLanguage: String = "auto"
        private set

    /** Kotlin callers read defaultLanguage through this call. */
    @JvmName("defaultLanguageFn")
    fun getDefaultLanguage(): String = defaultLanguage
}
