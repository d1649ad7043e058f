// Stand-in for the maker's live SDK face detection (tv.athena.live video effects; not served by any
// registry): a device. No image is analysed; while registered (the camera preview runs) it takes the
// faces its camera reports through detected(...), e.g. from a test, hands them to the renderer's
// producer and tells its observers.
package tv.athena.live.component.videoeffect.thunderbolt;

import android.content.Context;

import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.live.component.videoeffect.render.FaceDetectionResult;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;
import tv.athena.live.component.videoeffect.thunderbolt.face.FaceDetectionProducer;
import tv.athena.live.component.videoeffect.thunderbolt.face.FacePointInfo;

public class FaceDetectionController {
    private static final List<FaceDetectionController> running = new CopyOnWriteArrayList<>();

    private final FaceDetectionProducer producer = new FaceDetectionProducer();
    private final List<Observer<FaceDetectionResult>> observers = new CopyOnWriteArrayList<>();

    public FaceDetectionController(Context context, VideoEffectConfig config) {
    }

    /** The camera's detector saw this many faces in a frame. */
    public static void detected(int faceCount) {
        FaceDetectionResult result = new FaceDetectionResult(faceCount == 0 ? FaceDetectionResult.FaceType.NONE
                : faceCount == 1 ? FaceDetectionResult.FaceType.SINGLE : FaceDetectionResult.FaceType.MULTI);
        FacePointInfo info = new FacePointInfo();
        info.faceCount = faceCount;
        for (FaceDetectionController c : running) {
            c.producer.setFacePointInfo(info);
            for (Observer<FaceDetectionResult> o : c.observers) o.onChanged(result);
        }
    }

    public void register() {
        if (!running.contains(this)) running.add(this);
    }

    public void unregister() {
        running.remove(this);
        producer.setFacePointInfo(null);
    }

    public void release() {
        unregister();
        observers.clear();
    }

    public FaceDetectionProducer getFaceDetectionProducer() {
        return producer;
    }

    public void addObserver(Observer<FaceDetectionResult> observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer<FaceDetectionResult> observer) {
        observers.remove(observer);
    }
}
