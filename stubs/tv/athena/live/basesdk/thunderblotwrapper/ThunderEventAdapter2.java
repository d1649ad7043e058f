// Stand-in for the maker's live SDK event fan-out (tv.athena.live.basesdk.thunderblotwrapper; not served by any registry).
package tv.athena.live.basesdk.thunderblotwrapper;

import com.thunder.livesdk.ThunderEventHandler;
import com.thunder.livesdk.ThunderNotification;

import java.util.concurrent.CopyOnWriteArrayList;

/** The engine's one event handler: it hands every event on to the listeners registered here. */
public class ThunderEventAdapter2 extends ThunderEventHandler {
    private final CopyOnWriteArrayList<ThunderEventHandler> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ThunderEventHandler listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeListener(ThunderEventHandler listener) {
        listeners.remove(listener);
    }

    public void addEventListener(ThunderEventHandler listener) {
        addListener(listener);
    }

    public void removeEventListener(ThunderEventHandler listener) {
        removeListener(listener);
    }

    public void addEventHandler(ThunderEventHandler listener) {
        addListener(listener);
    }

    public void register(ThunderEventHandler listener) {
        addListener(listener);
    }

    public void unregister(ThunderEventHandler listener) {
        removeListener(listener);
    }

    @Override
    public void onSdkReady() {
        for (ThunderEventHandler l : listeners) {
            l.onSdkReady();
        }
    }

    @Override
    public void onSdkReleased() {
        for (ThunderEventHandler l : listeners) {
            l.onSdkReleased();
        }
    }

    @Override
    public void onSdkAuthResult(int errorCode) {
        for (ThunderEventHandler l : listeners) {
            l.onSdkAuthResult(errorCode);
        }
    }

    @Override
    public void onVideoCaptureStatus(int errorCode) {
        for (ThunderEventHandler l : listeners) {
            l.onVideoCaptureStatus(errorCode);
        }
    }

    @Override
    public void onAudioCaptureStatus(int errorCode) {
        for (ThunderEventHandler l : listeners) {
            l.onAudioCaptureStatus(errorCode);
        }
    }

    @Override
    public void onError(int error) {
        for (ThunderEventHandler l : listeners) {
            l.onError(error);
        }
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        for (ThunderEventHandler l : listeners) {
            l.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onLeaveRoom(RoomStats stats) {
        for (ThunderEventHandler l : listeners) {
            l.onLeaveRoom(stats);
        }
    }

    @Override
    public void onRoomStats(ThunderNotification.RoomStats status) {
        for (ThunderEventHandler l : listeners) {
            l.onRoomStats(status);
        }
    }

    @Override
    public void onCaptureVolumeIndication(int totalVolume, int AEC, int VAD) {
        for (ThunderEventHandler l : listeners) {
            l.onCaptureVolumeIndication(totalVolume, AEC, VAD);
        }
    }

    @Override
    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        for (ThunderEventHandler l : listeners) {
            l.onPlayVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onConnectionLost() {
        for (ThunderEventHandler l : listeners) {
            l.onConnectionLost();
        }
    }

    @Override
    public void onTokenRequested() {
        for (ThunderEventHandler l : listeners) {
            l.onTokenRequested();
        }
    }

    @Override
    public void onTokenWillExpire(byte[] token) {
        for (ThunderEventHandler l : listeners) {
            l.onTokenWillExpire(token);
        }
    }

    @Override
    public void onConnectionStatus(int status) {
        for (ThunderEventHandler l : listeners) {
            l.onConnectionStatus(status);
        }
    }

    @Override
    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
        for (ThunderEventHandler l : listeners) {
            l.onVideoSizeChanged(uid, width, height, rotation);
        }
    }

    @Override
    public void onJoinRoomSuccess(String roomName, String uid, int uvid) {
        for (ThunderEventHandler l : listeners) {
            l.onJoinRoomSuccess(roomName, uid, uvid);
        }
    }

    @Override
    public void onRemoteVideoPlay(String uid, int videoProfile, int videoWidth, int videoHeight) {
        for (ThunderEventHandler l : listeners) {
            l.onRemoteVideoPlay(uid, videoProfile, videoWidth, videoHeight);
        }
    }

    @Override
    public void onRemoteAudioStopped(String uid, boolean stop) {
        for (ThunderEventHandler l : listeners) {
            l.onRemoteAudioStopped(uid, stop);
        }
    }

    @Override
    public void onRemoteVideoStopped(String uid, boolean stop) {
        for (ThunderEventHandler l : listeners) {
            l.onRemoteVideoStopped(uid, stop);
        }
    }

    @Override
    public void onFirstLocalVideoFrameSent(int uvid) {
        for (ThunderEventHandler l : listeners) {
            l.onFirstLocalVideoFrameSent(uvid);
        }
    }

    @Override
    public void onFirstLocalAudioFrameSent(int uvid) {
        for (ThunderEventHandler l : listeners) {
            l.onFirstLocalAudioFrameSent(uvid);
        }
    }

    @Override
    public void onRecvUserAppMsgData(byte[] buffer, String uid) {
        for (ThunderEventHandler l : listeners) {
            l.onRecvUserAppMsgData(buffer, uid);
        }
    }

    @Override
    public void onSendAppMsgDataFailedStatus(int opaque) {
        for (ThunderEventHandler l : listeners) {
            l.onSendAppMsgDataFailedStatus(opaque);
        }
    }

    @Override
    public void onConnectionInterrupted() {
        for (ThunderEventHandler l : listeners) {
            l.onConnectionInterrupted();
        }
    }

    @Override
    public void onUserBanned(boolean banned) {
        for (ThunderEventHandler l : listeners) {
            l.onUserBanned(banned);
        }
    }

    @Override
    public void onAudioRenderPcmData(byte[] buffer, int audible, long numOfSample, int bytesPerSample, int channels) {
        for (ThunderEventHandler l : listeners) {
            l.onAudioRenderPcmData(buffer, audible, numOfSample, bytesPerSample, channels);
        }
    }

    @Override
    public void onAudioCapturePcmData(byte[] buffer, int numOfSamples, int sampleRate, int channels) {
        for (ThunderEventHandler l : listeners) {
            l.onAudioCapturePcmData(buffer, numOfSamples, sampleRate, channels);
        }
    }

    @Override
    public void onAudioPlaySpectrumData(byte[] spectrumData) {
        for (ThunderEventHandler l : listeners) {
            l.onAudioPlaySpectrumData(spectrumData);
        }
    }

    @Override
    public void onAudioQuality(String uid, int streamId, short delay, short lost) {
        for (ThunderEventHandler l : listeners) {
            l.onAudioQuality(uid, streamId, delay, lost);
        }
    }

    @Override
    public void onAudioPlayData(byte[] data, long dataLength, long timeMs, String userID, long sampleRateHz) {
        for (ThunderEventHandler l : listeners) {
            l.onAudioPlayData(data, dataLength, timeMs, userID, sampleRateHz);
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (ThunderEventHandler l : listeners) {
            l.onLocalVideoStats(stats);
        }
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        for (ThunderEventHandler l : listeners) {
            l.onAudioRouteChanged(routing);
        }
    }

    @Override
    public void onBizAuthResult(boolean bSucceed, int errCode) {
        for (ThunderEventHandler l : listeners) {
            l.onBizAuthResult(bSucceed, errCode);
        }
    }

    @Override
    public void onPublishStreamToCDNStatus(String url, int status) {
        for (ThunderEventHandler l : listeners) {
            l.onPublishStreamToCDNStatus(url, status);
        }
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        for (ThunderEventHandler l : listeners) {
            l.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onNetworkTypeChanged(int networkType) {
        for (ThunderEventHandler l : listeners) {
            l.onNetworkTypeChanged(networkType);
        }
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        for (ThunderEventHandler l : listeners) {
            l.onUserJoined(uid, elapsed);
        }
    }

}
