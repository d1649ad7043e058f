// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An effect that composes decoded videos over the frame (op 0x40: the video list). */
public class DecodedVideoFilterParameter extends BaseFilterParameter {
    public String mEffectPath;
    public List<VideoInfo> mVideoInfoList = new ArrayList<>();
    public DataDetectionPointInfo mDataDetectionPointInfo;
    public Map<String, Object> mUIConf = new HashMap<>();

    public static class VideoInfo {
        public String videoPath;
        public long startTime;
        public boolean loop;
    }

    /** The faces detected in the frame the effect follows. */
    public static class DataDetectionPointInfo {
        public OrangeFilter.OF_FrameData mFrameData;
        public int mFaceCount;
    }
}
