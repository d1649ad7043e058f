/*
 * Ties face detection and effect processing to the Thunder SDK's ready and released events. The
 * constructor always builds an EffectProcessor, and builds a FaceDetectionController only when the
 * config enables face recognition; it then listens for SDK events. A ready event calls register
 * and a released event calls unregister, and if a room join is already under way the constructor
 * registers at once. Register wires the face producer and a pre-process listener into the
 * processor, and that listener's status reports feed effectReady. release tears both modules down,
 * nulls them and stops listening; after that, effect and observer calls are ignored or only
 * logged.
 */
package tv.athena.live.component.videoeffect;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter2;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.component.videoeffect.render.EffectRender;
import tv.athena.live.component.videoeffect.render.FaceDetectionResult;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;
import tv.athena.live.component.videoeffect.thunderbolt.EffectProcessor;
import tv.athena.live.component.videoeffect.thunderbolt.FaceDetectionController;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.IPreProcessListener;
import tv.athena.live.component.videoeffect.thunderbolt.face.FaceDetectionProducer;
import tv.athena.live.component.videoeffect.thunderbolt.log.ThunderboltLogger;

public class VideoEffectManager {

  private FaceDetectionController faceModule;

  private EffectProcessor effectProcessor;

  /**
   * Holds true after the processor reports status 1 and false after status 2. postValue lets the
   * status callback run on any thread.
   */
  private MutableLiveData effectReady = new MutableLiveData();

  /**
   * Guards register against running twice without an unregister in between.
   */
  private boolean registered;

  private final ThunderEventAdapter previewListener = new ThunderEventAdapter() {
    @Override
    public void onSdkReady() {
      ThunderboltLogger.info(
          "VideoEffectManager",
          "********** Preview.onStart() **********");
      register();
    }

    @Override
    public void onSdkReleased() {
      ThunderboltLogger.info(
          "VideoEffectManager",
          "********** Preview.onStop() **********");
      unregister();
    }
  };

  /**
   * Statuses other than 1 and 2 leave effectReady unchanged.
   */
  private final IPreProcessListener preProcessListener = new IPreProcessListener() {
    @Override
    public void onPreProcessStatus(int status) {
      if (1 == status) {
        effectReady.postValue(true);
      } else if (2 == status) {
        effectReady.postValue(false);
      }
    }

    @Override
    public void animationCallbackBlock(String tag, int type, int frameid) {

    }
  };

  public VideoEffectManager(Context context, VideoEffectConfig config) {
    ThunderboltLogger.info("VideoEffectManager", "new VideoEffectManager()");

    if (config.isFaceRecognitionEnable()) {
      faceModule = new FaceDetectionController(context, config);
    }

    effectProcessor = new EffectProcessor(config);

    ThunderEventAdapter2 eventAdapter = ThunderHandleManager.INSTANCE.getEventHandler();
    if (eventAdapter != null) {
      eventAdapter.addListener(previewListener);
      // If a room join is already in progress, registers now instead of waiting for the next
      // onSdkReady.
      if (ThunderHandleManager.INSTANCE.isJoiningRoom()) {
        previewListener.onSdkReady();
      }
    }
  }

  /**
   * A second call without an unregister first logs an error, then runs unregister and register
   * again, so both modules are re-registered rather than registered twice. The recursion stops
   * after one level because unregister clears the flag.
   */
  private void register() {
    if (!registered) {
      ThunderboltLogger.info("VideoEffectManager", "=== register ===");
      registered = true;

      if (faceModule != null) {
        faceModule.register();
      }

      if (effectProcessor != null) {
        // The processor gets a null producer when face recognition is disabled in the config.
        effectProcessor.setFaceDetectionProducer(faceModule != null ? faceModule.getFaceDetectionProducer() : null);
        effectProcessor.setPreProcessListener(preProcessListener);
        effectProcessor.register();
      }
    } else {
      ThunderboltLogger.error("VideoEffectManager", "Error ****** Lost unRegister *******");
      unregister();
      register();
    }
  }

  private void unregister() {
    ThunderboltLogger.info("VideoEffectManager", "=== unRegister ===");
    registered = false;

    if (faceModule != null) {
      faceModule.unregister();
    }

    if (effectProcessor != null) {
      effectProcessor.unregister();
    }
  }

  /**
   * After this call faceModule and effectProcessor are null, so consumeFaceEffect only logs and
   * both observer methods do nothing.
   */
  public void release() {
    if (effectProcessor != null) {

      effectProcessor.setFaceDetectionProducer((FaceDetectionProducer) null);
      effectProcessor.setPreProcessListener((IPreProcessListener) null);

      effectProcessor.release();
      effectProcessor = null;
    }

    if (faceModule != null) {
      faceModule.release();
      faceModule = null;
    }

    ThunderHandleManager.INSTANCE.getEventHandler().removeListener(previewListener);
    registered = false;
  }

  /**
   * The effect is forwarded as is; once release has run it is only logged, using EffectRender's
   * toString.
   */
  public void consumeFaceEffect(EffectRender effect) {
    if (effectProcessor != null) {
      effectProcessor.consumeFaceEffect(effect);
    } else {
      ThunderboltLogger.error("VideoEffectManager", "Ignore consumeFaceEffect: " + effect);
    }
  }

  public void addFaceDetectionObserver(Observer<FaceDetectionResult> observer) {
    if (faceModule != null) {
      faceModule.addObserver(observer);
    }
  }

  public void removeFaceDetectionObserver(Observer<FaceDetectionResult> observer) {
    if (faceModule != null) {
      faceModule.removeObserver(observer);
    }
  }
}
