/*
 * Feeds seat events straight into a bare MultiLiveViewModel, with no screen. Seat 3's status and
 * guest info fill when the seat goes LIVING and empty when it goes END.
 */
package com.dorvarex.live2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvarex.live.SeatEventsRecorder;
import com.dorvarex.live2.api.bean.MemberOnMicStatus;
import com.dorvarex.live2.api.bean.MyMicStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.live.api.wath.LiveStatus;

/** The party room's six seats follow the seat events of the room. */
@RunWith(RobolectricTestRunner.class)
public class MultiLiveSeatsTest {

    @Test
    public void userTakesSeatAndLeavesIt() {
        MultiLiveViewModel model = new MultiLiveViewModel();
        SeatEventsRecorder seats = new SeatEventsRecorder();
        // After this call, invoking the recorder's liveStatus reaches the model.
        new MultiLiveViewModel.MicInfoListenerBlock(model).invoke(seats);

        // Seat 3 goes live for uid 77 with stream s77. The guest info list is indexed by seat
        // number, so index 3 fills and index 2 stays empty.
        seats.liveStatus.invoke(3, 77L, LiveStatus.LIVING, 1, SeatEventsRecorder.stream(77L, "s77"), SeatEventsRecorder.user(77L, "guest"));

        MemberOnMicStatus seat = model.getMemberOnMicStatusMap().get(3).getValue();
        assertEquals(MyMicStatus.IS_ON, seat.getStatus());
        assertEquals(77L, seat.getUid());
        assertEquals("s77", seat.getMediaStreamId());
        assertEquals("guest", model.getGuestUserInfoLiveDataList().get(3).getValue().getNickName());
        assertNull(model.getGuestUserInfoLiveDataList().get(2).getValue());

        // END with a null user takes the seat down and clears its guest info.
        seats.liveStatus.invoke(3, 77L, LiveStatus.END, 1, SeatEventsRecorder.stream(77L, "s77"), null);

        assertEquals(MyMicStatus.IS_DOWN, model.getMemberOnMicStatusMap().get(3).getValue().getStatus());
        assertNull(model.getGuestUserInfoLiveDataList().get(3).getValue());
    }
}
