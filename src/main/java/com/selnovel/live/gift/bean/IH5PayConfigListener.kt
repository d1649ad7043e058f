package com.selnovel.live.gift.bean

/**
 * H5pay 开关配置变更监听
 */
public interface IH5PayConfigListener {
    /**
     * 开关配置发生变更时回调
     * [bean] 变更后的数据
     */
    public fun onConfigChanged(bean: H5PayConfigBean)
}
