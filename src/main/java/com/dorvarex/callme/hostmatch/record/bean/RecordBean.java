/*
 * Describes one recording request: a string id defaulting to "0", a type string compared against
 * the TYPE_ constants, a list of per-segment CameraInfo settings and a face requirement flag.
 */
package com.dorvarex.callme.hostmatch.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecordBean implements Serializable {

    public static final String TYPE_CAMERA = "camera";

    public static final String TYPE_IMAGE = "image";

    public static final String TYPE_VIDEO = "video";

    public static final String TYPE_OPEN_CAMERA = "open_camera";

    @SerializedName("id")
    public String id = "0";

    @SerializedName("type")
    public String type = "";

    @SerializedName("multi_camera_info")  // 每段视频的拍摄配置
    public List<CameraInfo> multiCameraInfo;

    public Serializable selectData = null;

    @SerializedName("need_face")
    public boolean needFace = true;
}
