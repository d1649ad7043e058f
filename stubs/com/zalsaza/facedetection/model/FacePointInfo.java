// Stand-in for the maker's face-detection SDK (com.zalsaza.facedetection; not served by any registry).
package com.zalsaza.facedetection.model;

import com.orangefilter.OrangeFilter;

/** The faces found in one camera frame: how many, the landmark points of each, and the frame. */
public class FacePointInfo {
    public int faceCount;
    public float[][] facePoints = new float[0][];
    public OrangeFilter.OF_FrameData frameData;
}
