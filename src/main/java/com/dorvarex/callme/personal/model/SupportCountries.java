/*
 * Mutable wrapper around a list of CountryI18nVO entries.
 */
package com.dorvarex.callme.personal.model;

import com.dorvarex.callme.commonresource.entity.CountryI18nVO;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class SupportCountries{

    /**
     * Null until set; the same list instance is stored and returned, so changes made through
     * either reference are shared.
     */
    private List<CountryI18nVO> countries;

    public List<CountryI18nVO> getCountries() {
        return countries;
    }

    public void setCountries(List<CountryI18nVO> countries) {
        this.countries = countries;
    }
}
