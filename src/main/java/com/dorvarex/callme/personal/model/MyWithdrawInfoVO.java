/*
 * Read-only holder for withdrawal screen data: a dollar amount, a coin-to-dollar figure and a
 * withdrawal URL.
 */
package com.dorvarex.callme.personal.model;

import tv.athena.annotation.ProguardKeepClass;

/**
 * 提现界面的一些数据
 */
@ProguardKeepClass
public class MyWithdrawInfoVO {

    /**
     * uid has no getter, and no field has a setter.
     */
    private Long uid;
    private Integer coinToDollar;
    private Double dollar;
    private String withdrawUrl;

    public Double getDollar() {
        return dollar;
    }

    public Integer getCoinToDollar() {
        return coinToDollar;
    }

    public String getWithdrawUrl() {
        return withdrawUrl;
    }
}
