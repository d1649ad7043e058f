/*
 * Gathers the settings for editing one video: source path, volume rates for background music and
 * video, music start offset, total duration, magic audio ids and flags for preprocessing, effect
 * mapping and frequency compositing. VideoPlayInfo holds the current VideoType, which clear()
 * resets to VIDEO_LIST, and each MultiMappingModel entry in multiMapping pairs a material path
 * with video and image counts. The single-string faceDetectFile and randomFilterParam are
 * deprecated beside their list forms.
 */
package com.dorvarex.callme.hostmatch.record.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频内部编辑的配置信息
 */
public class VideoEditBean implements Serializable {
    public String srcVideoPath;  //源视频路径
    public float bgMusicVolRate = 1; //背景音乐声音大小倍率
    public float bgVideoVolRate = 1; //背景视频声音大小倍率
    public String bgMusicPath;      //背景音乐文件路径
    public int bgMusicStartTime = 0;    //背景音乐文件的起始播放时间
    public long videoDuration = -1;	//视频总时长
    /**
     * Final and created with the bean, so it is never null; reset its state through clear()
     * instead of replacing it.
     */
    public final VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
    public ArrayList<Integer> magicAudioIds; //使用到的魔法类型道具
    /**是否必须要做前置处理*/
    public boolean needModeling = false;
    /**是否使用特效匹配模式。true使用   false 不使用*/
    public boolean useEffectMapping = false;
    /**多路特效合成模式*/
    public static class MultiMappingModel implements Serializable{
        public String effectPath;   //为素材文件路径
        public int videoCount;    // 视频数量
        public int imageCount;    // 图片数量
    }
    public List<MultiMappingModel> multiMapping = new ArrayList<>();  //混合合成模式
    /**人脸检测文件*/
    @Deprecated
    public String faceDetectFile = "";
    public List<String> faceDetectFiles = new ArrayList<>();
    /**随机滤镜参数*/
    @Deprecated
    public String randomFilterParam = "";
    public List<String> randomFilterParams = new ArrayList<>();
    /**是否频率合成模式*/
    public boolean needFrequency = false;


    public static class VideoPlayInfo implements Serializable {
        public VideoType type = VideoType.VIDEO_LIST;

        public void clear() {
            type = VideoType.VIDEO_LIST;
        }

    }

    public static enum VideoType {
        VIDEO_LIST(0),
        MERGED_VIDEO(1),
        /**
         * TRANSITION_VIDEO shares number 1 with MERGED_VIDEO, so number() cannot tell the two
         * apart; compare the constants themselves.
         */
        TRANSITION_VIDEO(1),
        NO_FOUND(99);

        private int number;

        VideoType(int number) {
            this.number = number;
        }

        public int number(){
            return number;
        }
    }
}
