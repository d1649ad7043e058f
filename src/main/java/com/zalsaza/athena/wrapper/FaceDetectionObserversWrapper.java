/*
 * Turns face-detection callbacks into results for observers and delivers them through a handler
 * instead of on the detection thread. One result object is refilled on every frame. Each frame
 * then copies the observer list and the result into a new notifier, which is posted to the
 * handler. Queued deliveries therefore do not see later frames' changes to the face list.
 */
package com.zalsaza.athena.wrapper;

import android.os.Handler;

import androidx.lifecycle.Observer;

import com.orangefilter.OrangeFilter;
import com.zalsaza.facedetection.IFaceDetectionPointInfoListener;
import com.zalsaza.facedetection.model.FacePointInfo;
import com.zalsaza.toolbox.log.Logger;

import java.util.ArrayList;
import java.util.List;

import tv.athena.live.vsprotocol.ATHFaceDetectionResult;

/**
 * The handler, the result object and the observer list must all be non-null before the first
 * callback; none of them is checked.
 */
public class FaceDetectionObserversWrapper implements IFaceDetectionPointInfoListener {

    private Handler handler;

    private ATHFaceDetectionResult result;

    private List<Observer<ATHFaceDetectionResult>> observers;


    @Override
    public void onFacePointInfo(FacePointInfo faceInfo) {
        Logger.debug("ATHFaceDetectionResultObserversWrapper", "onFacePointInfo " +
                "face count:" + faceInfo.faceCount);
        //此处如果直接调用onFacePointInfo所在的线程观察者的onChanged，相当于
        //在FaceDetection的线程回调，需要通过handler转发
        if (!observers.isEmpty()) {
            // Refills the shared result in place, so this object's state always reflects the
            // latest frame.
            fillResult(faceInfo, result);

            // A new notifier per frame, so each queued run delivers its own snapshot.
            FaceDetectionNotifier notifier = new FaceDetectionNotifier();
            notifier.capture(observers, result);

            handler.post(notifier);
        } else {
            Logger.warn("ATHFaceDetectionResultObserversWrapper", "onFacePointInfo, " +
                    "no observers.");
        }
    }

    private void fillResult(FacePointInfo faceInfo, ATHFaceDetectionResult result) {
        // Maps the face count to a type: 0 or a negative count gives NONE, 1 gives SINGLE, and 2
        // or more gives MULTI.
        ATHFaceDetectionResult.FaceType faceType= ATHFaceDetectionResult.FaceType.NONE;
        if (faceInfo.faceCount == 1) {
            faceType = ATHFaceDetectionResult.FaceType.SINGLE;
        } else if (faceInfo.faceCount >= 2) {
            faceType = ATHFaceDetectionResult.FaceType.MULTI;
        }
        result.setFaceType(faceType);

        // With no frame data, the frame bytes from an earlier frame stay in the result.
        if (faceInfo.frameData != null) {
            result.setVideoFrameByteArray(faceInfo.frameData.imageData);
        }

        List<ATHFaceDetectionResult.FaceData> targetFaceDatas = result.getFaceDatas();
        // If the result has no face list, nothing is cleared and no face entries are added.
        if (targetFaceDatas == null) {
            return;
        }
        targetFaceDatas.clear();

        if (faceInfo.faceCount <= 0 || faceInfo.frameData == null) {
            return;
        }

        OrangeFilter.OF_FaceFrameData ofFaceData = null;
        // Both the face frame data array and the point arrays must hold at least faceCount
        // entries. Example: with faceCount 2 and only face 0's mouth open, the list becomes
        // OPEN_MOUTH, then NONE, each paired with that face's points.
        for (int i = 0; i < faceInfo.faceCount; i++) {
            ofFaceData = faceInfo.frameData.faceFrameDataArr[i];

            ATHFaceDetectionResult.FaceDetection fd = ATHFaceDetectionResult.FaceDetection.NONE;
            if (ofFaceData.isMouthOpen) {
                fd = ATHFaceDetectionResult.FaceDetection.OPEN_MOUTH;
            }
            float pointInfo[] = faceInfo.facePoints[i];
            targetFaceDatas.add(new ATHFaceDetectionResult.FaceData(fd, pointInfo));
        }
    }

    //保存观察者与识别结果的快照，在handler所在线程通知
    private static class FaceDetectionNotifier implements Runnable {
        private List<Observer<ATHFaceDetectionResult>> observers = null;
        private ATHFaceDetectionResult result = null;

        /**
         * 存储观察者与快照
         */
        public void capture(List<Observer<ATHFaceDetectionResult>> observers,
                            ATHFaceDetectionResult result) {
            // The observer list is copied, so observers added or removed after capture do not
            // change this delivery.
            this.observers = new ArrayList<>(observers);

            this.result = new ATHFaceDetectionResult();
            this.result.setFaceType(result.getFaceType());
            if (result.getFaceDatas() != null) {
                // The face list is copied into a new list holding the same FaceData elements, so
                // the next frame's clear on the shared result leaves this snapshot intact.
                this.result.setFaceDatas(new ArrayList<>(result.getFaceDatas()));
            }
            this.result.setVideoFrameByteArray(result.getVideoFrameByteArray());
        }

        /**
         * 通知观察者
         */
        @Override
        public void run() {
            // Does nothing if capture was never called.
            if (observers == null || result == null) {
                return;
            }

            ATHFaceDetectionResult target = result;
            for (Observer<ATHFaceDetectionResult> observer : observers) {
                observer.onChanged(target);
            }
        }
    }
}
