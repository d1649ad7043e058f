/*
 * Checks that the room's seat listener alone drives the call's state in LiveViewModel. A recorder
 * stands in for the room's seat events, and the registrar attaches the model's listener to it. A
 * LIVING stream from the invited uid fills the guest, profile and stream data, while END marks the
 * live as ended and clears the inviter.
 */
package com.dorvarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.live.api.wath.LiveStatus;

/** The 1-to-1 room follows the partner's stream through the room's seat listener. */
@RunWith(RobolectricTestRunner.class)
public class LiveCallConnectTest {

    @Test
    public void partnerStreamConnectsTheCallAndItsEndEndsIt() {
        LiveViewModel model = new LiveViewModel();
        model.setInviteId(42L);
        SeatEventsRecorder seats = new SeatEventsRecorder();
        // Registering through the recorder stores the model's stream callback in seats.stream,
        // which the test then calls directly.
        new MicInfoListenerRegistrar(model).invoke(seats);

        // The stream's uid, 42, matches the invite id set above, so the model takes this stream as
        // its partner's.
        seats.stream.invoke(1, LiveStatus.LIVING, 1, SeatEventsRecorder.stream(42L, "s42"), SeatEventsRecorder.user(42L, "anchor"));

        assertEquals(42L, model.getGuestUserInfoLive().getValue().uid);
        assertEquals("anchor", model.getUserInfoLive().getValue().getNickname());
        assertTrue(model.isRemoteVideoShown());
        assertFalse(model.isLiveEnded());
        assertEquals("s42", model.getStreamInfoLive().getValue().getLineStreamInfo().getMediaStreamId());

        // Same stream and user as before, now with status END, so only the status change drives
        // the teardown.
        seats.stream.invoke(1, LiveStatus.END, 1, SeatEventsRecorder.stream(42L, "s42"), SeatEventsRecorder.user(42L, "anchor"));

        assertTrue(model.isLiveEnded());
        assertFalse(model.isRemoteVideoShown());
        assertNull(model.getInviterUserInfoLive().getValue());
    }
}
