// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.thunder.livesdk.video.IVideoDecodeObserver;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain engine: it joins and leaves a room (answering through its event handler on the main
 * thread), keeps the local and remote canvases it is given so their views stay where the caller put
 * them, and fires the events a caller asks for through {@link #fire}. It decodes and sends nothing.
 */
public class ThunderEngine {
    private static volatile ThunderEngine current;
    private static int logLevel;
    private static IThunderLogCallback logCallback;

    /** Runs one event on the engine's handler. */
    public interface Event {
        void on(ThunderEventHandler handler);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String appId;
    private final long sceneId;
    private final ThunderEventHandler handler;
    private final Map<String, ThunderVideoCanvas> remoteCanvases = Collections.synchronizedMap(new LinkedHashMap<String, ThunderVideoCanvas>());
    private ThunderVideoCanvas localCanvas;
    private String roomName;
    private String uid;
    private byte[] token;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean localVideoStopped;
    private boolean localAudioStopped;
    private boolean allRemoteVideoStopped;
    private boolean allRemoteAudioStopped;
    private int area;
    private int remotePlayType;
    private HandlerThread glThread;
    private IGPUProcess textureObserver;

    private ThunderEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.sceneId = sceneId;
        this.handler = handler;
    }

    public static ThunderEngine createEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        current = new ThunderEngine(context, appId, sceneId, handler);
        return current;
    }

    /** The engine made last, or null. */
    public static ThunderEngine current() {
        return current;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogCallback(IThunderLogCallback callback) {
        logCallback = callback;
    }

    /** Delivers an event to the engine's handler on the main thread. */
    public void fire(final Event event) {
        if (handler == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.on(handler);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    event.on(handler);
                }
            });
        }
    }

    /**
     * Nothing is contacted in this stub, unlike the engine, which must reach its service. The
     * success answer is posted to the main thread and delivered only if the room name is still the
     * same when it runs, so a leaveRoom or a join to another room before then drops it.
     */
    public int joinRoom(byte[] token, final String roomName, final String uid) {
        if (roomName == null || roomName.isEmpty() || uid == null) return -1;
        this.token = token;
        this.roomName = roomName;
        this.uid = uid;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null && roomName.equals(ThunderEngine.this.roomName)) {
                    handler.onJoinRoomSuccess(roomName, uid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveRoom() {
        if (roomName == null) return -1;
        roomName = null;
        remoteCanvases.clear();
        fire(new Event() {
            @Override
            public void on(ThunderEventHandler h) {
                h.onLeaveRoom(new ThunderEventHandler.RoomStats());
            }
        });
        return 0;
    }

    public ThunderEventHandler getHandler() {
        return handler;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getUid() {
        return uid;
    }

    public int updateToken(byte[] token) {
        this.token = token;
        return 0;
    }

    public int setArea(int area) {
        this.area = area;
        return 0;
    }

    public void setRemotePlayType(int playType) {
        remotePlayType = playType;
    }

    public int setAudioConfig(int profile, int commutMode, int scenarioMode) {
        return 0;
    }

    public int setLocalVideoCanvas(ThunderVideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public ThunderVideoCanvas getLocalCanvas() {
        return localCanvas;
    }

    /** A canvas with no view removes the uid's canvas. */
    public int setRemoteVideoCanvas(ThunderVideoCanvas canvas) {
        if (canvas == null || canvas.mUid == null) return -1;
        if (canvas.mView == null) {
            remoteCanvases.remove(canvas.mUid);
        } else {
            remoteCanvases.put(canvas.mUid, canvas);
        }
        return 0;
    }

    public Map<String, ThunderVideoCanvas> getRemoteCanvases() {
        return Collections.unmodifiableMap(remoteCanvases);
    }

    public int startVideoPreview() {
        previewing = true;
        fire(new Event() {
            @Override
            public void on(ThunderEventHandler h) {
                h.onSdkReady();
            }
        });
        return 0;
    }

    public int stopVideoPreview() {
        previewing = false;
        fire(new Event() {
            @Override
            public void on(ThunderEventHandler h) {
                h.onSdkReleased();
            }
        });
        return 0;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public int stopLocalVideoStream(boolean stop) {
        localVideoStopped = stop;
        return 0;
    }

    public int stopLocalAudioStream(boolean stop) {
        localAudioStopped = stop;
        return 0;
    }

    public boolean isLocalVideoStopped() {
        return localVideoStopped;
    }

    public boolean isLocalAudioStopped() {
        return localAudioStopped;
    }

    public int stopAllRemoteVideoStreams(boolean stop) {
        allRemoteVideoStopped = stop;
        return 0;
    }

    public int stopAllRemoteAudioStreams(boolean stop) {
        allRemoteAudioStopped = stop;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        return 0;
    }

    public int setAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        return 0;
    }

    public int enableCaptureVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        return 0;
    }

    public ThunderAudioFilePlayer createAudioFilePlayer() {
        return new ThunderAudioFilePlayer();
    }

    public void destroyAudioFilePlayer(ThunderAudioFilePlayer player) {
        if (player != null) player.close();
    }

    public int setParameters(String options) {
        return 0;
    }

    public int registerVideoDecodeFrameObserver(String uid, IVideoDecodeObserver observer) {
        return 0;
    }

    public int registerVideoCaptureFrameObserver(IVideoCaptureObserver observer) {
        return 0;
    }

    /**
     * The capture texture hook: the engine's GL thread (here a plain looper thread, drawing
     * nothing) initialises the new observer and destroys the one it replaces.
     */
    public synchronized int registerVideoCaptureTextureObserver(final IGPUProcess observer) {
        final IGPUProcess old = textureObserver;
        textureObserver = observer;
        if (glThread == null) {
            glThread = new HandlerThread("capture-gl");
            glThread.start();
        }
        new Handler(glThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (old != null) old.onDestroy();
                if (observer != null) observer.onInit(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 720, 1280);
            }
        });
        return 0;
    }

    public void setSceneId(long sceneId) {
    }

    public int setRoomConfig(int profile, int channelProfile) {
        return 0;
    }

    public int setMediaMode(int mode) {
        return 0;
    }

    public void setRoomMode(int mode) {
    }

    public int enableAudioEngine() {
        return 0;
    }

    public int disableAudioEngine() {
        return 0;
    }

    public int enableVideoEngine() {
        return 0;
    }

    public int disableVideoEngine() {
        return 0;
    }

    public int setRemoteCanvasScaleMode(String uid, int mode) {
        return 0;
    }

    public int setLocalCanvasScaleMode(int mode) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int setVoiceChanger(int mode) {
        return 0;
    }

    public int setReverbExParameter(ThunderRtcConstant.ReverbExParameter param) {
        return 0;
    }

    public void enableRenderPcmDataCallBack(boolean enable, int sampleRate, int channel) {
    }

    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channel) {
    }

    public void enableAudioDataIndication(boolean enablePlay) {
    }

    public void enableAudioPlaySpectrum(boolean enable) {
    }

    public int setEnableLimiter(boolean enabled) {
        return 0;
    }

    public int setLimiterParam(ThunderRtcConstant.LimterParam param) {
        return 0;
    }

    public int setEnableCompressor(boolean enabled) {
        return 0;
    }

    public int setCompressorParam(ThunderRtcConstant.CompressorParam param) {
        return 0;
    }

    public int setEnableEqualizer(boolean enabled) {
        return 0;
    }

    public int setEnableReverb(boolean enabled) {
        return 0;
    }

    public int setEqGains(int[] gains) {
        return 0;
    }

    public int addPublishTranscodingStreamUrl(String taskId, String url) {
        return 0;
    }

    public int setLiveTranscodingTask(String taskId, LiveTranscoding transcoding) {
        return 0;
    }

    public int removeLiveTranscodingTask(String taskId) {
        return 0;
    }

    public int switchFrontCamera(boolean bFront) {
        frontCamera = bFront;
        return 0;
    }

    /** Whether the front camera is the one in use (it is, until switched). */
    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int setMicVolume(int volume) {
        return 0;
    }

    public int stopRemoteVideoStream(String uid, boolean stop) {
        return 0;
    }

    public int stopRemoteAudioStream(String uid, boolean stop) {
        return 0;
    }

    public void setAudioSourceType(int mode) {
    }

    public int enableLocalVideoCapture(boolean enable) {
        return 0;
    }

    public void setExternalAudioProcessor(long eap) {
    }

    public int setUse64bitUid(boolean is64bitUid) {
        return 0;
    }

    public boolean startAudioSaver(String fileName, int saverMode, int fileMode) {
        return true;
    }

    public boolean stopAudioSaver() {
        return true;
    }

    public void setMultiVideoViewLayout(ThunderMultiVideoViewParam params) {
    }

    public int addPublishOriginStreamUrl(String url) {
        return 0;
    }

    public int removePublishOriginStreamUrl(String url) {
        return 0;
    }

    public int setVideoEncoderConfig(ThunderVideoEncoderConfiguration yyVideoConfig) {
        return 0;
    }

    public int addSubscribe(String roomId, String uid) {
        return 0;
    }

    public int removeSubscribe(String roomId, String uid) {
        return 0;
    }

    public int sendUserAppMsgData(byte[] msgData) {
        return 0;
    }
}
