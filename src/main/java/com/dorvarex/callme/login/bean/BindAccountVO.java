/*
 * Exposes a boxed bind flag read-only; getBind returns null when unset.
 */
package com.dorvarex.callme.login.bean;

import androidx.annotation.Keep;

@Keep
public class BindAccountVO {
    private Boolean bind;

    public Boolean getBind() {
        return bind;
    }
}
