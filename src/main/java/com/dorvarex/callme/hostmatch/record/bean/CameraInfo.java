/*
 * Carries the shooting settings of one recording segment, with JSON keys fixed by @SerializedName
 * and field defaults for speed, front camera, camera switching, shadow, countdown and record
 * duration. isTakeVideo classes an output as video or GIF by the ending of its path alone.
 */
package com.dorvarex.callme.hostmatch.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CameraInfo implements Serializable {

    public static final String NORMAL_EFFECT = "NORMAL_EFFECT";

    //拍摄速度，默认为 1.0f
    @SerializedName("speed")
    public float speed = 1.0f;
    @SerializedName("front_camera")
    public boolean frontCamera = true;
    //是否使用切换摄像头功能
    @SerializedName("switch_camera")
    public boolean switchCamera = false;
    @SerializedName("enable_shadow")
    public boolean enableShadow = true;

    @SerializedName("output_width")
    public int outputWidth;
    @SerializedName("output_height")
    public int outputHeight;
    //拍摄的结果路径
    @SerializedName("output_path")
    public String outputPath;

    //效果文件目录路径
    @SerializedName("effect_path")
    public String effectPath;
    //背景音乐文件路径
    @SerializedName("background_music")
    public String backgroundMusic;

    //倒数计时的时长
    @SerializedName("count_down")
    public int countDown = 0;
    //最大录制时长
    @SerializedName("record_duration")
    public int recordDuration = 0;
    /**是否生成带alpha通道视频*/
    @SerializedName("need_alpha")
    public boolean needAlpha;
    /**上下留白rate*/
    @SerializedName("preview_padding")
    public int previewPadding;

    /**
     * Only the ending is checked, with no file lookup: "/a/b.mp4" and "/a/b.gif" give true,
     * "/a/b.jpg" gives false, and a null path gives false.
     */
    public boolean isTakeVideo(){
        return outputPath != null && (outputPath.endsWith("mp4") || outputPath.endsWith("gif"));
    }
}
