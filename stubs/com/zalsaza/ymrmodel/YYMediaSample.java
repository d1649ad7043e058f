// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.ymrmodel;

import com.orangefilter.OrangeFilter;

import java.util.HashSet;
import java.util.Set;

/** One video frame going through the filters. */
public class YYMediaSample {
    public Set<Integer> mApplyFilterIDs = new HashSet<>();
    public int mWidth;
    public int mHeight;
    public long mTimestampMs;
    public int mTextureId;
    public boolean mSyncDecoded;
    public float mRecordAudioVolume;
    public OrangeFilter.OF_FaceFrameData[] mFaceFrameDataArr;
    public OrangeFilter.OF_BodyFrameData[] mBodyFrameDataArr;
    public OrangeFilter.OF_SegmentFrameData mSegmentFrameData;
    public OrangeFilter.OF_AudioFrameData mAudioFrameData;
}
