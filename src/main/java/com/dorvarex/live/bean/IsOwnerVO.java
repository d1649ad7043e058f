/*
 * Carries a single boolean, read through isBoolVal; the class has no setter.
 */
package com.dorvarex.live.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class IsOwnerVO {
    private boolean boolVal;

    public boolean isBoolVal() {
        return boolVal;
    }
}
