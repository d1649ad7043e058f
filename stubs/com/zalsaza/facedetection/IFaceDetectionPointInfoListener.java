// Stand-in for the maker's face-detection SDK (com.zalsaza.facedetection; not served by any registry).
package com.zalsaza.facedetection;

import com.zalsaza.facedetection.model.FacePointInfo;

/** Told of the faces found in each frame, on the detection thread. */
public interface IFaceDetectionPointInfoListener {
    void onFacePointInfo(FacePointInfo faceInfo);
}
