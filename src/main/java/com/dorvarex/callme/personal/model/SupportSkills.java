/*
 * Mutable wrapper around a list of skill I18nVO entries.
 */
package com.dorvarex.callme.personal.model;

import com.dorvarex.callme.commonresource.entity.I18nVO;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class SupportSkills {

    /**
     * Null until set; the getter hands back the stored list itself.
     */
    private List<I18nVO> skills;

    public List<I18nVO> getSkills() {
        return skills;
    }

    public void setSkills(List<I18nVO> skills) {
        this.skills = skills;
    }

}
