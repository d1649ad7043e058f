// Stand-in for the maker's live SDK (tv.athena.live video effects, not served by any registry): the
// beauty/sticker engine on the camera stream. VideoEffectService is its device stand-in.
package tv.athena.live.component.videoeffect;

import androidx.lifecycle.Observer;

import tv.athena.live.component.videoeffect.render.EffectParam;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;

public interface IVideoEffectService {
    void init(VideoEffectConfig config);

    /** The observer hears a FaceDetectionResult for each camera frame the face detector sees. */
    void observeFaceFrameData(Observer<Object> observer);

    void consumeEffect(EffectParam effect);

    void deInit();
}
