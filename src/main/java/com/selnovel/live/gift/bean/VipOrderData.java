/*
 * Wraps a list of strings. getItems returns the field reference directly, so it may be null and is
 * shared with callers.
 */
package com.selnovel.live.gift.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class VipOrderData {

    List<String> list;

    public List<String> getItems(){
        return list;
    }


}
