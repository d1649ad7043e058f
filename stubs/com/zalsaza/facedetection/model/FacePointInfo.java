// Stand-in for the maker's face-detection SDK (com.zalsaza.facedetection; not served by any registry).
package com.zalsaza.facedetection.model;

/** The faces found in one camera frame: how many, and the landmark points of each. */
public class FacePointInfo {
    public int faceCount;
    public float[][] facePoints = new float[0][];
}
