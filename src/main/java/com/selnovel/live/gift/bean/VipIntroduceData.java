/*
 * Wraps a list of VipIntroduceItem. getItems returns the field itself, so the result may be null
 * and callers share the same list instance.
 */
package com.selnovel.live.gift.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class VipIntroduceData {

    List<VipIntroduceItem> list;

    public List<VipIntroduceItem> getItems(){
        return list;
    }
}
