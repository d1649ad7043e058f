// Stand-in for the maker's live SDK media handle (tv.athena.live.basesdk.thunderblotwrapper; not served by any registry).
package tv.athena.live.basesdk.thunderblotwrapper;

import com.thunder.livesdk.LiveTranscoding;
import com.thunder.livesdk.ThunderAudioFilePlayer;
import com.thunder.livesdk.ThunderEngine;
import com.thunder.livesdk.ThunderMultiVideoViewParam;
import com.thunder.livesdk.ThunderRtcConstant;
import com.thunder.livesdk.ThunderVideoCanvas;
import com.thunder.livesdk.ThunderVideoEncoderConfiguration;
import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.thunder.livesdk.video.IVideoDecodeObserver;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A room manager's way to the media engine: calls go to the engine while this room is the active one
 * (null results otherwise), and its event listeners join the engine's event fan-out.
 */
public class ThunderHandle {
    private volatile ThunderEngine engine;
    private final CopyOnWriteArrayList<ThunderEventAdapter> listeners = new CopyOnWriteArrayList<>();

    /** Moves this room's listeners onto the new engine's event fan-out. */
    public void setThunderEngine(ThunderEngine engine) {
        ThunderEventAdapter2 old = fanOut(this.engine);
        ThunderEventAdapter2 now = fanOut(engine);
        for (ThunderEventAdapter l : listeners) {
            if (old != null) old.removeListener(l);
            if (now != null) now.addListener(l);
        }
        this.engine = engine;
    }

    private static ThunderEventAdapter2 fanOut(ThunderEngine engine) {
        return engine != null && engine.getHandler() instanceof ThunderEventAdapter2
                ? (ThunderEventAdapter2) engine.getHandler() : null;
    }

    public ThunderEngine getThunderEngine() {
        return engine;
    }

    public void registerThunderEventListener(ThunderEventAdapter listener) {
        if (listener == null || !listeners.addIfAbsent(listener)) return;
        ThunderEventAdapter2 f = fanOut(engine);
        if (f != null) f.addListener(listener);
    }

    public void unRegisterThunderEventListener(ThunderEventAdapter listener) {
        listeners.remove(listener);
        ThunderEventAdapter2 f = fanOut(engine);
        if (f != null) f.removeListener(listener);
    }

    public void unRegisterAllThunderEventListener() {
        ThunderEventAdapter2 f = fanOut(engine);
        for (ThunderEventAdapter l : listeners) {
            if (f != null) f.removeListener(l);
        }
        listeners.clear();
    }

    public void registerEventAdapter(ThunderEventAdapter listener) {
        registerThunderEventListener(listener);
    }

    public void unregisterEventAdapter(ThunderEventAdapter listener) {
        unRegisterThunderEventListener(listener);
    }

    public void unregisterEventHandler(ThunderEventAdapter listener) {
        unRegisterThunderEventListener(listener);
    }

    public int leaveRoom() {
        ThunderEngine engine = this.engine;
        return engine == null ? -1 : engine.leaveRoom();
    }

    /** Drops the listeners and the engine; the room no longer reaches the media. */
    public void release() {
        unRegisterAllThunderEventListener();
        setThunderEngine(null);
    }

    public Integer setParameters(String options) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setParameters(options);
    }

    public Integer registerVideoDecodeFrameObserver(String uid, IVideoDecodeObserver observer) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.registerVideoDecodeFrameObserver(uid, observer);
    }

    public Integer registerVideoCaptureFrameObserver(IVideoCaptureObserver observer) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.registerVideoCaptureFrameObserver(observer);
    }

    public Integer registerNullableVideoCaptureFrameObserver(IVideoCaptureObserver observer) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.registerVideoCaptureFrameObserver(observer);
    }

    public Integer registerVideoCaptureFrameObserver_2(IVideoCaptureObserver observer) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.registerVideoCaptureFrameObserver(observer);
    }

    public Integer registerNullableVideoCaptureTextureObserver(IGPUProcess observer) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.registerVideoCaptureTextureObserver(observer);
    }

    public Integer registerVideoCaptureTextureObserver_2(IGPUProcess observer) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.registerVideoCaptureTextureObserver(observer);
    }

    public Integer registerVideoCaptureTextureObserver(IGPUProcess observer) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.registerVideoCaptureTextureObserver(observer);
    }

    public Integer updateToken(byte[] token) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.updateToken(token);
    }

    public void setSceneId(long sceneId) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.setSceneId(sceneId);
        }
    }

    public Integer setRoomConfig(int profile, int channelProfile) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setRoomConfig(profile, channelProfile);
    }

    public Integer setMediaMode(int mode) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setMediaMode(mode);
    }

    public void setRoomMode(int mode) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.setRoomMode(mode);
        }
    }

    public Integer enableAudioEngine() {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.enableAudioEngine();
    }

    public Integer disableAudioEngine() {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.disableAudioEngine();
    }

    public Integer enableVideoEngine() {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.enableVideoEngine();
    }

    public Integer disableVideoEngine() {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.disableVideoEngine();
    }

    public Integer startVideoPreview() {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.startVideoPreview();
    }

    public Integer setLocalVideoCanvas(ThunderVideoCanvas localThunderVideoCanvas) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setLocalVideoCanvas(localThunderVideoCanvas);
    }

    public Integer stopVideoPreview() {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.stopVideoPreview();
    }

    public Integer setRemoteCanvasScaleMode(String uid, int mode) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setRemoteCanvasScaleMode(uid, mode);
    }

    public Integer setRemoteVideoCanvas(ThunderVideoCanvas remoteView) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setRemoteVideoCanvas(remoteView);
    }

    public Integer setLocalCanvasScaleMode(int mode) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setLocalCanvasScaleMode(mode);
    }

    public Integer setLocalVideoMirrorMode(int mode) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setLocalVideoMirrorMode(mode);
    }

    public Integer setVoiceChanger(int mode) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setVoiceChanger(mode);
    }

    public Integer setReverbExParameter(ThunderRtcConstant.ReverbExParameter param) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setReverbExParameter(param);
    }

    public void enableRenderPcmDataCallBack(boolean enable, int sampleRate, int channel) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.enableRenderPcmDataCallBack(enable, sampleRate, channel);
        }
    }

    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channel) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.enableCapturePcmDataCallBack(enable, sampleRate, channel);
        }
    }

    public void enableAudioDataIndication(boolean enablePlay) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.enableAudioDataIndication(enablePlay);
        }
    }

    public void enableAudioPlaySpectrum(boolean enable) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.enableAudioPlaySpectrum(enable);
        }
    }

    public Integer setEnableLimiter(boolean enabled) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setEnableLimiter(enabled);
    }

    public Integer setLimiterParam(ThunderRtcConstant.LimterParam param) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setLimiterParam(param);
    }

    public Integer setEnableCompressor(boolean enabled) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setEnableCompressor(enabled);
    }

    public Integer setCompressorParam(ThunderRtcConstant.CompressorParam param) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setCompressorParam(param);
    }

    public Integer setEnableEqualizer(boolean enabled) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setEnableEqualizer(enabled);
    }

    public Integer setEnableReverb(boolean enabled) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setEnableReverb(enabled);
    }

    public Integer setEqGains(int[] gains) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setEqGains(gains);
    }

    public Integer addPublishTranscodingStreamUrl(String taskId, String url) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.addPublishTranscodingStreamUrl(taskId, url);
    }

    public Integer setLiveTranscodingTask(String taskId, LiveTranscoding transcoding) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setLiveTranscodingTask(taskId, transcoding);
    }

    public Integer removeLiveTranscodingTask(String taskId) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.removeLiveTranscodingTask(taskId);
    }

    public Integer setArea(int area) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setArea(area);
    }

    public Integer switchFrontCamera(boolean bFront) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.switchFrontCamera(bFront);
    }

    public Integer setMicVolume(int volume) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setMicVolume(volume);
    }

    public Integer setAudioConfig(int profile, int commutMode, int scenarioMode) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setAudioConfig(profile, commutMode, scenarioMode);
    }

    public Integer stopLocalVideoStream(boolean stop) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.stopLocalVideoStream(stop);
    }

    public Integer stopLocalAudioStream(boolean stop) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.stopLocalAudioStream(stop);
    }

    public Integer stopAllRemoteVideoStreams(boolean stop) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.stopAllRemoteVideoStreams(stop);
    }

    public Integer stopAllRemoteAudioStreams(boolean stop) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.stopAllRemoteAudioStreams(stop);
    }

    public Integer stopRemoteVideoStream(String uid, boolean stop) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.stopRemoteVideoStream(uid, stop);
    }

    public Integer stopRemoteAudioStream(String uid, boolean stop) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.stopRemoteAudioStream(uid, stop);
    }

    public Integer enableCaptureVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.enableCaptureVolumeIndication(interval, moreThanThd, lessThanThd, smooth);
    }

    public Integer setAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setAudioVolumeIndication(interval, moreThanThd, lessThanThd, smooth);
    }

    public Integer enableAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.enableAudioVolumeIndication(interval, moreThanThd, lessThanThd, smooth);
    }

    public void setAudioSourceType(int mode) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.setAudioSourceType(mode);
        }
    }

    public Integer enableLocalVideoCapture(boolean enable) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.enableLocalVideoCapture(enable);
    }

    public void setExternalAudioProcessor(long eap) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.setExternalAudioProcessor(eap);
        }
    }

    public void destroyAudioFilePlayer(ThunderAudioFilePlayer audioFilePlayer) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.destroyAudioFilePlayer(audioFilePlayer);
        }
    }

    public Integer setUse64bitUid(boolean is64bitUid) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setUse64bitUid(is64bitUid);
    }

    public boolean startAudioSaver(String fileName, int saverMode, int fileMode) {
        ThunderEngine engine = this.engine;
        return engine != null && engine.startAudioSaver(fileName, saverMode, fileMode);
    }

    public boolean stopAudioSaver() {
        ThunderEngine engine = this.engine;
        return engine != null && engine.stopAudioSaver();
    }

    public ThunderAudioFilePlayer createAudioFilePlayer() {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.createAudioFilePlayer();
    }

    public void setMultiVideoViewLayout(ThunderMultiVideoViewParam params) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.setMultiVideoViewLayout(params);
        }
    }

    public Integer addPublishOriginStreamUrl(String url) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.addPublishOriginStreamUrl(url);
    }

    public Integer removePublishOriginStreamUrl(String url) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.removePublishOriginStreamUrl(url);
    }

    public Integer setVideoEncoderConfig(ThunderVideoEncoderConfiguration yyVideoConfig) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.setVideoEncoderConfig(yyVideoConfig);
    }

    public void setRemotePlayType(int playType) {
        ThunderEngine engine = this.engine;
        if (engine != null) {
            engine.setRemotePlayType(playType);
        }
    }

    public Integer addSubscribe(String roomId, String uid) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.addSubscribe(roomId, uid);
    }

    public Integer removeSubscribe(String roomId, String uid) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.removeSubscribe(roomId, uid);
    }

    public Integer sendUserAppMsgData(byte[] msgData) {
        ThunderEngine engine = this.engine;
        return engine == null ? null : engine.sendUserAppMsgData(msgData);
    }
}
