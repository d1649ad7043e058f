// Stand-in for the maker's video-SDK protocol (tv.athena.live.vsprotocol; not served by any registry).
package tv.athena.live.vsprotocol;

import java.util.ArrayList;
import java.util.List;

/** The faces found in one frame: how many, each face's points and state, and the frame itself. */
public class ATHFaceDetectionResult {
    public enum FaceType { NONE, SINGLE, MULTI }

    public enum FaceDetection { NONE, OPEN_MOUTH }

    /** One face: its state and its landmark points. */
    public static class FaceData {
        public final FaceDetection detection;
        public final float[] points;

        public FaceData(FaceDetection detection, float[] points) {
            this.detection = detection;
            this.points = points;
        }
    }

    private FaceType faceType = FaceType.NONE;
    private List<FaceData> faceDatas = new ArrayList<>();
    private byte[] videoFrameByteArray;

    public FaceType getFaceType() {
        return faceType;
    }

    public void setFaceType(FaceType faceType) {
        this.faceType = faceType;
    }

    public List<FaceData> getFaceDatas() {
        return faceDatas;
    }

    public void setFaceDatas(List<FaceData> faceDatas) {
        this.faceDatas = faceDatas;
    }

    public byte[] getVideoFrameByteArray() {
        return videoFrameByteArray;
    }

    public void setVideoFrameByteArray(byte[] videoFrameByteArray) {
        this.videoFrameByteArray = videoFrameByteArray;
    }
}
