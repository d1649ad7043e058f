/*
 * Wraps one package-private boolean that defaults to false, read through isBoolVal.
 */
package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class PayPrivateResData {
    boolean boolVal;
    public boolean isBoolVal() {
        return boolVal;
    }
}
