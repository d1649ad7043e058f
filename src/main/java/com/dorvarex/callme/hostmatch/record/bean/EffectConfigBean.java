/*
 * Loads an effect's settings from effectconfig.conf inside an unpacked effect directory, parsing
 * its JSON into effect lists, a seeking flag and a voice change mode. beanWithDirectory never
 * returns null: a read or parse exception, or a null parse result, yields an empty bean with null
 * lists and zero ints.
 */
package com.dorvarex.callme.hostmatch.record.bean;

import com.dorvarex.callme.framework.util.AssetUnzipper;
import com.dorvarex.callme.hostmatch.record.util.GsonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 特效配置文件解析类
 */
public class EffectConfigBean implements Serializable{
    public List<String> effectList;  //该美妆效果的效果列表
    public List<Integer> effectTypeList;  //该美妆效果的效果类型列表
    public int supportSeeking;  // 是否支持拖动到指定时间
    public int voiceChangeMode;  // 声音模式

    public static EffectConfigBean beanWithDirectory(String extractPath) {
        EffectConfigBean config = null;
        try {
            String configJson = AssetUnzipper.readFile(extractPath+File.separator+"effectconfig.conf");
            // Any exception from reading or parsing lands in the catch below, leaving config null
            // for the fallback.
            config = GsonUtil.fromJson(configJson,EffectConfigBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(config == null){
            config = new EffectConfigBean();
        }
        return config;
    }
}
