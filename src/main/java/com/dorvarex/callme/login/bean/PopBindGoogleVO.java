/*
 * Exposes a boxed show flag read-only; isNeedShow returns null when unset.
 */
package com.dorvarex.callme.login.bean;

import androidx.annotation.Keep;

@Keep
public class PopBindGoogleVO {
    private Boolean boolVal;

    public Boolean isNeedShow() {
        return boolVal;
    }
}
