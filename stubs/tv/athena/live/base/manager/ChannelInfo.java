// Stand-in for the maker's live SDK channel state (tv.athena.live.base.manager.ChannelInfo; not served by any registry).
package tv.athena.live.base.manager;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * The state of the channel a room manager is in: sids, uids and live flags. Values that rooms watch
 * are held in live data; observers are registered forever and removed by the caller.
 */
public class ChannelInfo {
    private final MutableLiveData<Long> topSid = new MutableLiveData<>(0L);
    private final MutableLiveData<Long> myUid = new MutableLiveData<>(0L);
    private final MutableLiveData<String> streamRoomId = new MutableLiveData<>();
    private final MutableLiveData<Boolean> registeredLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> liveState = new MutableLiveData<>(false);
    private long sid;
    private long uid;
    private long subSid;
    private String bzSid;
    private String channelSid;
    private long streamerId;
    private long remoteUid;
    private long ownerUid;
    private long matchTag;
    private long serviceActiveId;
    private int liveStatus;
    private boolean roomValid;

    static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    private static long orZero(Long v) {
        return v == null ? 0L : v;
    }

    public long getSid() { return sid; }
    /** The channel entered; it is also the top sid that the room's chat screen and channel watch. */
    public void setSid(long sid) { this.sid = sid; set(topSid, sid); }
    public long getSubSid() { return subSid; }
    public void setSubSid(long subSid) { this.subSid = subSid; }
    public String getBzSid() { return bzSid; }
    public void setBzSid(String bzSid) { this.bzSid = bzSid; }

    public String getChannelSid() { return channelSid; }
    public void setChannelSid(String channelSid) { this.channelSid = channelSid; }

    public long getTopSid() { return orZero(topSid.getValue()); }
    public void setTopSid(long sid) { set(topSid, sid); }
    public void observeTopSid(Observer<Long> observer) { topSid.observeForever(observer); }
    public void removeTopSidObserver(Observer<Long> observer) { topSid.removeObserver(observer); }

    /** The channel's uid: the 1-to-1 room keeps its sid here (LiveViewModel); not the signed-in user. */
    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    /** The signed-in user, as the room's components read it. */
    public long getMyUid() { return orZero(myUid.getValue()); }
    public long getSelfUid() { return getMyUid(); }
    protected void setMyUid(long uid) { set(myUid, uid); }
    public void observeMyUid(Observer<Long> observer) { myUid.observeForever(observer); }
    public void observeSelfUid(Observer<Long> observer) { myUid.observeForever(observer); }
    public void removeMyUidObserver(Observer<Long> observer) { myUid.removeObserver(observer); }
    public void removeSelfUidObserver(Observer<Long> observer) { myUid.removeObserver(observer); }
    public void addTopSidObserver(Observer<Long> observer) { observeTopSid(observer); }
    public void addSelfUidObserver(Observer<Long> observer) { observeSelfUid(observer); }

    /** Removes a sid or uid observer from whichever value it watches. */
    public void removeObserver(Observer<Long> observer) {
        topSid.removeObserver(observer);
        myUid.removeObserver(observer);
    }

    public String getStreamRoomId() { return streamRoomId.getValue(); }
    public void setStreamRoomId(String id) { set(streamRoomId, id); }
    public void observeStreamRoomId(Observer<String> observer) { streamRoomId.observeForever(observer); }
    public void removeStreamRoomIdObserver(Observer<String> observer) { streamRoomId.removeObserver(observer); }

    public MutableLiveData<Boolean> getRegisteredLiveData() { return registeredLiveData; }
    public boolean isRegistered() { return Boolean.TRUE.equals(registeredLiveData.getValue()); }
    public void setRegistered(boolean registered) { set(registeredLiveData, registered); }

    public MutableLiveData<Boolean> getLiveState() { return liveState; }

    public long getStreamerId() { return streamerId; }
    public long getStreamerUid() { return streamerId; }
    public void setStreamerId(long streamerId) { this.streamerId = streamerId; }
    public long getRemoteUid() { return remoteUid; }
    public void setRemoteUid(long remoteUid) { this.remoteUid = remoteUid; }
    public long getOwnerUid() { return ownerUid; }
    public void setOwnerUid(long ownerUid) { this.ownerUid = ownerUid; }
    public long getMatchTag() { return matchTag; }
    public void setMatchTag(long matchTag) { this.matchTag = matchTag; }
    public int getLiveStatus() { return liveStatus; }
    public void setLiveStatus(int liveStatus) { this.liveStatus = liveStatus; }
    public boolean isRoomValid() { return roomValid; }
    public void setRoomValid(boolean roomValid) { this.roomValid = roomValid; }
    public long getServiceActiveId() { return serviceActiveId; }
    public void setServiceActiveId(long id) { this.serviceActiveId = id; }

    @Override
    public String toString() {
        return "ChannelInfo(sid=" + sid + ", topSid=" + getTopSid() + ", uid=" + getUid() + ", bzSid=" + bzSid
                + ", streamRoomId=" + getStreamRoomId() + ")";
    }
}
