// Stand-in for the maker's live SDK (tv.athena.live video effects; not served by any registry): hands
// the renderer the latest faces the detector found.
package tv.athena.live.component.videoeffect.thunderbolt.face;

public class FaceDetectionProducer {
    private volatile FacePointInfo facePointInfo;

    public void setFacePointInfo(FacePointInfo info) {
        facePointInfo = info;
    }

    /** The faces of the latest frame; null before the detector saw one. */
    public FacePointInfo getFacePointInfo() {
        return facePointInfo;
    }
}
