// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale

/** The system language and country. */
object LanguageUtils {
    @JvmStatic fun getLanguage(): String = Locale.getDefault().language
    @JvmStatic fun getSystemLanguage(): String = Locale.getDefault().language
}

object LocaleUtil {
    @JvmStatic fun getLanguage(): String = Locale.getDefault().language
    @JvmStatic fun getCountryCode(): String = Locale.getDefault().country
}

object LocaleUtils {
    @JvmStatic fun getLanguage(): String = Locale.getDefault().language
}

object CountryUtils {
    @JvmStatic fun getSystemCountry(): String = Locale.getDefault().country
}

object DeviceUtils {
    @JvmStatic fun getMachine(): String = Build.MODEL ?: ""
    @JvmStatic fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""
    @JvmStatic fun getLanguage(): String = Locale.getDefault().language

    /** The server-set selector; none is configured on this device. */
    @JvmStatic fun getSetSelector(): String = System.getProperty("athena.setselector", "")
}

/** Obfuscated device helpers. */
object e_2 {
    /** The Android id. */
    @JvmStatic fun a(context: Context): String =
        android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""

    /** The serial number, "" where it may not be read. */
    @Suppress("DEPRECATION")
    @JvmStatic fun e(): String = try { Build.SERIAL ?: "" } catch (e: Exception) { "" }
}
