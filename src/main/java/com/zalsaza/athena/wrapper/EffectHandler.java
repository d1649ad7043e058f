package com.zalsaza.athena.wrapper;

import android.os.Handler;

import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.zalsaza.gpuimagefilter.utils.FilterConstants;

import tv.athena.live.vsprotocol.IATHCustomVideoEffectHandler;
import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

/**
 * 美颜，特效的操作，映射到了FilterSession.
 */
public class EffectHandler implements IATHCustomVideoEffectHandler {
    /**
     * 特效的id
     */
    int effectId = FilterConstants.INVALID_FILTER_ID;
    /**
     * 特效的路径
     */
    String config = "-1";
    /**
     * 回调
     */
    IATHPlayARGiftEffectListener listener = new EffectHandler$1();

    /**
     * 备用回调
     */
    IATHPlayARGiftEffectListener fallbackListener = null;

    /**
     * Thread on which effect-complete callbacks are delivered. Each update wraps it with listener
     * and fallbackListener.
     */
    Handler handler;
    /**
     * 数据真正要提供给的地方.
     */
    FilterSession filter;

    /**
     * 锁
     */
    Object lock = new Object();
}
