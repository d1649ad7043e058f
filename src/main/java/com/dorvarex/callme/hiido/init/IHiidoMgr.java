package com.dorvarex.callme.hiido.init;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.StatisAPI;

/**
 * Sets up Hiido and hands out its reporting objects.
 */
public interface IHiidoMgr {
    void initHiido(Context context);

    String getHiidoAppKey();

    HiidoSDK getHiidoSDK();

    StatisAPI getStatisAPI();
}
