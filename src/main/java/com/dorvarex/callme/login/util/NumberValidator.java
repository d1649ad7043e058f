/*
 * Checks digit strings: isDigits rejects null, empty or any non 0-9 character, and isValidLength
 * also requires 4 to 15 characters, so "123" fails.
 */
package com.dorvarex.callme.login.util;

import android.text.TextUtils;

public class NumberValidator {

    public static boolean isDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches("\\d+");
    }

    public static boolean isValidLength(String str) {
        if (!isDigits(str) || str.length() < 4 || str.length() > 15) {
            return false;
        }
        return true;
    }
}
