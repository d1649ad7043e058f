// Stand-in for the maker's live SDK (tv.athena.live video effects, not served by any registry): what
// the face detector saw in one camera frame.
package tv.athena.live.component.videoeffect.render;

public class FaceDetectionResult {
    public enum FaceType { NONE, SINGLE, MULTI }

    private final FaceType faceType;

    public FaceDetectionResult(FaceType faceType) {
        this.faceType = faceType;
    }

    public FaceType getFaceType() {
        return faceType;
    }
}
