/*
 * Holds the country and language-country strings; toString appends both to the default object
 * string.
 */
package com.dorvarex.callme.login.bean;

import androidx.annotation.NonNull;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class AppStartUpVO {

    public String country;
    public String languageCountry;

    @NonNull
    @Override
    public String toString() {
        return super.toString() + "{country = " + country +
                ",languageCountry = " + languageCountry + "}";
    }


}
