/*
 * Returns the language code of the app context's current configuration locale, such as "en".
 */
package com.im.hide.ui

import com.dorvarex.callme.framework.util.BasicConfig

internal object LocalLanguageProvider : () -> String {
    override fun invoke(): String {
        return BasicConfig.getAppContext().resources.configuration.locale.language
    }
}
