package com.dorvarex.callme.personal.model

/**
 * One row of the language picker: the language's own name, its English name, its key, and
 * whether it is the chosen one.
 */
class ChooseLanguageBean {
    var languageKey = ""
    var languageOrigin: String? = null
    var languageEn: String? = null
    var hasChoose = false
}
