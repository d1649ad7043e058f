// Stand-in for the Thunder media engine's event handler (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

/** Engine events; every callback does nothing unless overridden. */
public abstract class ThunderEventHandler {
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
        public int pts;
    }

    public static class RoomStats {
        public int totalDuration;
        public int txBitrate;
        public int rxBitrate;
    }

    public static class LocalVideoStats {
        public int configBitRate;
        public int configFrameRate;
        public int configWidth;
        public int configHeight;
        public int encodedBitrate;
        public int encodedFrameWidth;
        public int encodedFrameHeight;
        public int codecType;
    }

    /** The engine's video pipeline started (preview on). */
    public void onSdkReady() {
    }

    /** The engine's video pipeline stopped (preview off). */
    public void onSdkReleased() {
    }

    public void onSdkAuthResult(int errorCode) {
    }

    public void onVideoCaptureStatus(int errorCode) {
    }

    public void onAudioCaptureStatus(int errorCode) {
    }

    public void onError(int error) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onLeaveRoom(RoomStats stats) {
    }

    public void onRoomStats(ThunderNotification.RoomStats status) {
    }

    public void onCaptureVolumeIndication(int totalVolume, int AEC, int VAD) {
    }

    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionLost() {
    }

    public void onTokenRequested() {
    }

    public void onTokenWillExpire(byte[] token) {
    }

    public void onConnectionStatus(int status) {
    }

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onJoinRoomSuccess(String roomName, String uid, int uvid) {
    }

    public void onRemoteVideoPlay(String uid, int videoProfile, int videoWidth, int videoHeight) {
    }

    public void onRemoteAudioStopped(String uid, boolean stop) {
    }

    public void onRemoteVideoStopped(String uid, boolean stop) {
    }

    public void onFirstLocalVideoFrameSent(int uvid) {
    }

    public void onFirstLocalAudioFrameSent(int uvid) {
    }

    public void onRecvUserAppMsgData(byte[] buffer, String uid) {
    }

    public void onSendAppMsgDataFailedStatus(int opaque) {
    }

    public void onConnectionInterrupted() {
    }

    public void onUserBanned(boolean banned) {
    }

    public void onAudioRenderPcmData(byte[] buffer, int audible, long numOfSample, int bytesPerSample, int channels) {
    }

    public void onAudioCapturePcmData(byte[] buffer, int numOfSamples, int sampleRate, int channels) {
    }

    public void onAudioPlaySpectrumData(byte[] spectrumData) {
    }

    public void onAudioQuality(String uid, int streamId, short delay, short lost) {
    }

    public void onAudioPlayData(byte[] data, long dataLength, long timeMs, String userID, long sampleRateHz) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onBizAuthResult(boolean bSucceed, int errCode) {
    }

    public void onPublishStreamToCDNStatus(String url, int status) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onNetworkTypeChanged(int networkType) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

}
