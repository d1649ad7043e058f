/*
 * Provides a base class for Thunder SDK event listeners in which every callback has an empty body,
 * so a subclass overrides only the events it cares about. It also adds two extra hooks,
 * onSdkReleased and onSdkReady, which are not inherited from ThunderEventHandler and have empty
 * defaults too.
 */
package tv.athena.live.basesdk.thunderblotwrapper;

import com.thunder.livesdk.ThunderEventHandler;
import com.thunder.livesdk.ThunderNotification;

/**
 * Abstract only so it cannot be used on its own; no method is left abstract, so a subclass
 * compiles without overriding anything.
 */
public abstract class ThunderEventAdapter extends ThunderEventHandler {

    /**
     * Extra hook outside ThunderEventHandler's overridden callbacks; it does nothing here, so
     * callers may invoke it on any subclass.
     */
    public void onSdkReleased() {

    }

    /**
     * Companion hook to onSdkReleased, also with an empty default body.
     */
    public void onSdkReady() {

    }

    @Override
    public void onSdkAuthResult(int errorCode) {

    }

    @Override
    public void onVideoCaptureStatus(int errorCode) {

    }

    @Override
    public void onAudioCaptureStatus(int errorCode) {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onLeaveRoom(RoomStats stats) {

    }

    @Override
    public void onRoomStats(ThunderNotification.RoomStats status) {

    }

    @Override
    public void onCaptureVolumeIndication(int totalVolume, int AEC, int VAD) {

    }

    @Override
    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onTokenRequested() {

    }

    @Override
    public void onTokenWillExpire(byte[] token) {

    }

    @Override
    public void onConnectionStatus(int status) {

    }

    @Override
    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {

    }

    @Override
    public void onJoinRoomSuccess(String roomName, String uid, int uvid) {

    }

    @Override
    public void onRemoteVideoPlay(String uid, int videoProfile, int videoWidth, int videoHeight) {

    }

    @Override
    public void onRemoteAudioStopped(String uid, boolean stop) {

    }

    @Override
    public void onRemoteVideoStopped(String uid, boolean stop) {

    }

    @Override
    public void onFirstLocalVideoFrameSent(int uvid) {

    }

    @Override
    public void onFirstLocalAudioFrameSent(int uvid) {

    }

    @Override
    public void onRecvUserAppMsgData(byte[] buffer, String uid) {

    }

    @Override
    public void onSendAppMsgDataFailedStatus(int opaque) {

    }

    @Override
    public void onConnectionInterrupted() {

    }

    @Override
    public void onUserBanned(boolean banned) {

    }

    @Override
    public void onAudioRenderPcmData(byte[] buffer, int audible,
                                     long numOfSample, int bytesPerSample, int channels) {

    }

    @Override
    public void onAudioCapturePcmData(byte[] buffer, int numOfSamples, int sampleRate, int channels) {

    }

    @Override
    public void onAudioPlaySpectrumData(byte[] spectrumData) {

    }

    @Override
    public void onAudioQuality(String uid, int streamId, short delay, short lost) {

    }

    @Override
    public void onAudioPlayData(byte[] data, long dataLength, long timeMs, String userID, long sampleRateHz) {

    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {

    }

    @Override
    public void onAudioRouteChanged(int routing) {

    }

    @Override
    public void onBizAuthResult(boolean bSucceed, int errCode) {

    }

    @Override
    public void onPublishStreamToCDNStatus(String url, int status) {

    }

    @Override
    public void onUserOffline(String uid, int reason) {

    }

    @Override
    public void onNetworkTypeChanged(int networkType) {

    }

    @Override
    public void onUserJoined(String uid, int elapsed) {

    }
}
