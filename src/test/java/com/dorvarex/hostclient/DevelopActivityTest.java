/*
 * Two Robolectric tests of the host screens. The first taps the developer screen's buttons: one
 * must start MainActivity, and the other must add the permission fragment, which is then handed
 * three denials directly and must toast "No Permission". The second scripts a two-room live list
 * as a protobuf reply, checks the count sent in the request, and lays out the grid by hand so its
 * rows can be read. room and text are small builders for the reply and for reading a row.
 */
package com.dorvarex.hostclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.liveplatform.proto.nano.LpfLiveinfo;
import com.yy.liveplatform.proto.nano.LpfUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tv.athena.service.backend.Backend;

/**
 * The developer screen opens the main screen, and going live without permissions
 * says so; the main screen's grid shows the live rooms that the backend returns.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopActivityTest {

    @Test
    public void opensMainAndReportsMissingPermissions() {
        DevelopActivity activity = Robolectric.buildActivity(DevelopActivity.class).setup().get();

        activity.findViewById(R.id.goto_main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.goto_live_as_owner).performClick();
        // The permission request is found through its fragment tag, which exists only while a
        // request is pending.
        Fragment ask = activity.getSupportFragmentManager().findFragmentByTag("ypermission_request");
        assertNotNull(ask);
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The denial is delivered straight to the fragment with request code 1, so no system
        // dialog is needed.
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The toast is posted, so the looper must run before it can be read.
        ShadowLooper.idleMainLooper();
        assertEquals("No Permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenGridShowsTheLiveRooms() {
        LpfLiveinfo.GetAllLivingLiveInfoResp rooms = new LpfLiveinfo.GetAllLivingLiveInfoResp();
        // The second room has an empty title, so its row falls back to a title built from its
        // owner uid, 42.
        rooms.liveInfos = new LpfLiveinfo.LiveInfo[]{room(11L, "Samba", 5L), room(12L, "", 42L)};
        // The reply is a protobuf message rather than JSON.
        Backend.replyMessage("lpfLiveRoomTemplate", "getAllLivingLiveInfo", rooms);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The recorded request is decoded into a request message so its fields can be checked.
        LpfLiveinfo.GetAllLivingLiveInfoReq asked = Backend.lastRequest("lpfLiveRoomTemplate", "getAllLivingLiveInfo")
                .parse(new LpfLiveinfo.GetAllLivingLiveInfoReq());
        assertEquals(30, asked.count);
        RecyclerView grid = activity.findViewById(R.id.rv_room_list);
        // Robolectric does no layout pass here, so measuring and laying out by hand is what makes
        // the RecyclerView bind its rows; 1000 by 2000 is tall enough for both.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertEquals(2, grid.getChildCount());
        assertEquals("标题: Samba", text(grid.getChildAt(0), R.id.tv_live_room_title));
        assertEquals("频道号: 11", text(grid.getChildAt(0), R.id.tv_sid));
        assertEquals("房主: 5", text(grid.getChildAt(0), R.id.tv_uid));
        assertEquals("标题: 42's LiveRoom", text(grid.getChildAt(1), R.id.tv_live_room_title));
    }

    /**
     * Fills only the fields the grid shows: channel sid, title and owner uid.
     */
    private static LpfLiveinfo.LiveInfo room(long sid, String title, long owner) {
        LpfLiveinfo.LiveInfo info = new LpfLiveinfo.LiveInfo();
        info.channelLiveInfo = new LpfLiveinfo.ChannelLiveInfo();
        info.channelLiveInfo.sid = sid;
        info.channelLiveInfo.title = title;
        info.userInfo = new LpfUser.UserInfo();
        info.userInfo.uid = owner;
        return info;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
