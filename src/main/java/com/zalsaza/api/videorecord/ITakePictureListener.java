/*
 * Callbacks giving a result code and file name for a picture and its thumbnail, plus face points.
 */
package com.zalsaza.api.videorecord;

import com.zalsaza.facedetection.model.FacePointInfo;

public interface ITakePictureListener {
     void onTakenPicture(int result, String fileName);

     void onTakenThumbnailPicture(int result, String fileName);

     void onTakenFacePoint(FacePointInfo facePoints);
}
