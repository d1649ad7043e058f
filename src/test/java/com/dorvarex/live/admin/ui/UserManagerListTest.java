/*
 * End-to-end Robolectric test of the channel manager list. A canned getChannelManagers reply with
 * one manager feeds the list that OpenManagerListener opens. Tapping that row's cancel button
 * sends editChannelManager and empties the list. Replies are registered before the listener fires,
 * and the main looper is idled after each step so network callbacks and fragment commits land.
 */
package com.dorvarex.live.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.live.R;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** Room admin: the manager list shows the channel's managers and removes one through the backend. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerListTest {

    @Test
    public void managerListRemovesAManagerThroughTheBackend() {
        // One manager, uid 42, gives one row before removal and an empty list after it.
        LpfChannel.GetChannelManagersResp managers = new LpfChannel.GetChannelManagersResp();
        LpfChannel.ChannelManager manager = new LpfChannel.ChannelManager();
        manager.userInfo = new LpfUser.UserInfo();
        manager.userInfo.uid = 42L;
        manager.userInfo.nickName = "Mia";
        managers.channelManagers = new LpfChannel.ChannelManager[]{manager};
        Backend.replyMessage("lpfChannel", "getChannelManagers", managers);
        Backend.replyMessage("lpfChannel", "editChannelManager", new LpfChannel.EditChannelManagerResp());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Null is passed as the clicked view; the lookup below shows the list opened in this
        // activity.
        new OpenManagerListener(activity, 500L).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();

        UserManagerListFragment list = (UserManagerListFragment) activity.getSupportFragmentManager().findFragmentByTag("UserManagerListFragment");
        assertNotNull(list);
        assertEquals(500L, Backend.lastRequest("lpfChannel", "getChannelManagers").parse(new LpfChannel.GetChannelManagersReq()).sid);
        RecyclerView rv = list.getView().findViewById(R.id.manager_list_rv);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its rows, so
        // getChildAt(0) below returns the first one.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(1, rv.getAdapter().getItemCount());

        rv.getChildAt(0).findViewById(R.id.manager_cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LpfChannel.EditChannelManagerReq edit = Backend.lastRequest("lpfChannel", "editChannelManager").parse(new LpfChannel.EditChannelManagerReq());
        assertEquals(500L, edit.sid);
        assertEquals(42L, edit.targetUid);
        // op false is the removal case. Afterwards the adapter holds no rows and the empty layout
        // is shown.
        assertFalse(edit.op);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_layout).getVisibility());
    }
}
