/*
 * Enters room 1001 with a normal component manager and records the seat changes that the watcher
 * API reports. roomInfo and roomInfoOf build an UpdateLiveRoomInfoBroadcastV2 from the given
 * seats, send it through Backend and idle the main Looper, so its handling finishes before the
 * next step. Replies are queued with Backend.replyMessage before the call that sends the matching
 * request. Requests are read back from Backend and parsed to check what was sent. seat, roomInfo
 * and roomInfoOf are public static, and tearDown ends the heartbeat and resets Backend after each
 * test.
 */
package tv.athena.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvarex.live.athena.ComponentApiHolder;
import com.dorvarex.live.athena.ComponentRegistry;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfLiveinfo;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2;
import com.yy.liveplatform.proto.nano.LpfUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import tv.athena.live.api.IDataCallback;
import tv.athena.live.api.wath.LiveStatus;
import tv.athena.live.base.manager.LiveRoomComponentManager;
import tv.athena.live.utils.LiveRoomBeatHeartUtils;
import tv.athena.service.backend.Backend;

/** A link-mic invitation goes to the server, and the invitee who accepts takes the seat. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicSeatTest {

    @After
    public void tearDown() {
        LiveRoomBeatHeartUtils.INSTANCE.endHeartbeat();
        Backend.reset();
    }

    /** A seat of room 1001 held by uid (named guest<uid>); liveStatus 1 while its stream is live. */
    public static LpfLiveroomtemplateV2.LiveInterconnectStreamInfo seat(int position, long uid, int liveStatus) {
        LpfLiveroomtemplateV2.LiveInterconnectStreamInfo info = new LpfLiveroomtemplateV2.LiveInterconnectStreamInfo();
        info.user = new LpfUser.UserInfo();
        info.user.uid = uid;
        info.user.nickName = "guest" + uid;
        info.positionInfo = new LpfLiveroomtemplateV2.PositionInfo();
        info.positionInfo.position = position;
        // In these tests liveStatus 1 is reported as LIVING and 0 as END, as the expected seat
        // events below show.
        info.liveStatus = liveStatus;
        info.bzSid = "1001";
        // The stream id follows the uid, so uid 77 gives "s77".
        info.mediaStreamId = "s" + uid;
        return info;
    }

    /** The room server's broadcast of room 1001's seats. */
    public static void roomInfo(long timestamp, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo... seats) {
        roomInfoOf(1001L, timestamp, seats);
    }

    /** The room server's broadcast of room [sid]'s seats. */
    public static void roomInfoOf(long sid, long timestamp, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo... seats) {
        LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2 cast = new LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2();
        cast.liveRoomInfo = new LpfLiveroomtemplateV2.LiveRoomInfoV2();
        cast.liveRoomInfo.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
        cast.liveRoomInfo.channelInfo.sid = sid;
        cast.liveRoomInfo.liveInterconnectStreamInfos = seats;
        // The tests send rising timestamps, 1 and then 2, one per broadcast.
        cast.timestamp = timestamp;
        Backend.broadcast("lpfLiveRoomTemplateV2", "updateLiveRoomInfoBroadcastV2", MessageNano.toByteArray(cast),
                "lpfLiveRoomTemplateV2");
        // Idling lets the broadcast's handling and any seat callbacks finish before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Enters room 1001 (media stream 555) and records each seat change as "position:uid:status". */
    private ComponentApiHolder enterRoomRecordingSeats(List<String> seatEvents) {
        LpfChannel.EntranceChannelV2Resp entered = new LpfChannel.EntranceChannelV2Resp();
        // Queued before joinRoom, so the entrance request it sends is answered with media stream
        // 555.
        entered.mediaStreamId = "555";
        Backend.replyMessage("lpfChannel", "entranceChannelV2", entered);
        LiveRoomComponentManager manager = ComponentRegistry.createNormalManager(1001L, 2002L);
        ComponentApiHolder apis = new ComponentApiHolder(manager);
        manager.joinRoom(42L, "42", "1001", "", "", "", "", null, null);
        ShadowLooper.idleMainLooper();
        // The listener is added only after the join has settled, so the recorded events start with
        // the broadcasts a test sends.
        apis.getWatcherApi().setMicInfoListener(listener -> {
            listener.onMicLiveStatusChange((position, uid, status, mediaType, stream, user) -> {
                seatEvents.add(position + ":" + uid + ":" + status);
                // The Kotlin function types return Unit, so each lambda returns Unit.INSTANCE.
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        return apis;
    }

    @Test
    public void invitedUserTakesTheSeatAndLeavesIt() {
        // Queued before the invite so that its answer carries the default code 0, which answers is
        // expected to hold.
        Backend.replyMessage("lpfMedia", "inviteLiveInterconnect", new LpfLiveinterconnect.InviteLiveInterconnectResp());
        List<String> seatEvents = new ArrayList<>();
        ComponentApiHolder apis = enterRoomRecordingSeats(seatEvents);
        List<Integer> answers = new ArrayList<>();
        // Invites uid 77 to position 2. The request is later expected to carry the room's sid
        // 1001, not the 3003 passed here.
        apis.getILinkMicApi().sendInviteReq(77L, 3003L, new int[]{2}, 1, "", new IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>() {
            @Override
            public void onDataLoaded(LpfLiveinterconnect.InviteLiveInterconnectResp result) {
                answers.add(result.code);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String desc) {
                answers.add(errorCode);
            }
        });
        // Idling delivers the reply to the callback before answers is read.
        ShadowLooper.idleMainLooper();

        // get(0) is the only invite this test sends.
        LpfLiveinterconnect.InviteLiveInterconnectReq sent = Backend.requests("lpfMedia", "inviteLiveInterconnect").get(0)
                .parse(new LpfLiveinterconnect.InviteLiveInterconnectReq());
        assertEquals(1001L, sent.sid);
        assertEquals(77L, sent.inviteUid);
        assertArrayEquals(new int[]{2}, sent.position);
        assertEquals("[0]", answers.toString());

        // Seat 2 of uid 77 goes live at timestamp 1 and ends at timestamp 2, which gives exactly
        // the two events expected.
        roomInfo(1L, seat(2, 77L, 1));
        roomInfo(2L, seat(2, 77L, 0));

        assertEquals("[2:77:" + LiveStatus.LIVING + ", 2:77:" + LiveStatus.END + "]", seatEvents.toString());
    }

    @Test
    public void seatLeftOutOfTheNextRoomInfoEnds() {
        List<String> seatEvents = new ArrayList<>();
        enterRoomRecordingSeats(seatEvents);

        roomInfo(1L, seat(1, 77L, 1), seat(2, 88L, 1));
        // The second broadcast omits uid 88's seat at position 2 instead of marking it 0, and the
        // seat is still expected to end.
        roomInfo(2L, seat(1, 77L, 1));

        // Uses contains rather than equality, since the first broadcast's LIVING events are
        // recorded too.
        assertTrue(seatEvents.toString(), seatEvents.contains("2:88:" + LiveStatus.END));
    }
}
