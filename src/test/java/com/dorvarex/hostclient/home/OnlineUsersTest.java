/*
 * Exercises the anchor's online-users tab as a fragment hosted in a bare FragmentActivity, taking
 * the tab class from the host client service as the anchor home would. One test clicks
 * create-room, names the party in the dialog and starts it. It checks the upsertRoom request and
 * the MultiLiveActivity intent built from the reply. The other test checks the paid page's first
 * query, its two listed users, and the tip shown after a paid-online push. Both tests switch
 * BasicConfig's logging flag off to select the anchor build.
 */
package com.dorvarex.hostclient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.dorvarex.hostclient.IHostClientService;
import com.dorvarex.hostclient.R;
import com.dorvarex.live2.MultiLiveActivity;
import com.dorvarex.live2.api.LiveRoomParams;
import com.google.protobuf.nano.MessageNano;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/**
 * The anchor's online tab lists the paid online users and tells of new ones.
 * Its create-room button creates the anchor's party room on the backend and enters it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineUsersTest {
    @After
    public void tearDown() {
        // BasicConfig is a shared singleton, so the flag is restored here or later tests would
        // still run as the anchor build.
        BasicConfig.INSTANCE.setLoggingEnabled(true);
        Backend.reset();
    }

    /** As the anchor's home builds its online tab. */
    private static Fragment openOnlineTab() throws Exception {
        // A plain FragmentActivity is enough as host; the tab is added to its content view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Class.newInstance needs a public no-argument constructor on the tab class, and its
        // reflective exceptions are why the method throws Exception.
        Fragment tab = ServiceAxis.getService(IHostClientService.class).onlineUserCls().newInstance();
        // commitNow attaches the fragment synchronously, so requireView works right after this
        // call.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Lets the requests the tab makes on creation complete, so Backend has recorded them
        // before the tests look.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @Test
    public void createRoomButtonCreatesThePartyRoomAndEntersIt() throws Exception {
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build
        // Room type 6 is the only configured type, so the upsertRoom request below is expected to
        // name it.
        Backend.reply("callme_multi_room", "getMultiRoomUserAddInfo",
                "{\"boolVal\":true,\"roomTypeConf\":{\"6\":{\"roomType\":6,\"billType\":1,\"billDesc\":\"\"}},\"desc\":\"\"}");
        // sid 3003 in this reply is expected back as the sid of the entered room.
        Backend.reply("callme_multi_room", "upsertRoom", "{\"boolVal\":true,\"sid\":3003,\"desc\":\"\"}");
        Fragment tab = openOnlineTab();
        View button = tab.requireView().findViewById(R.id.create_room);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its tag in the activity's fragment manager, not in the tab's
        // child manager.
        DialogFragment dialog = (DialogFragment) tab.requireActivity().getSupportFragmentManager()
                .findFragmentByTag("CreateMyRoomDialogFragment");
        ((EditText) dialog.requireView().findViewById(R.id.et_party_name)).setText("Samba night");
        dialog.requireView().findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject asked = new JSONObject(Backend.lastRequest("callme_multi_room", "upsertRoom").getJson());
        assertEquals("6", asked.getString("roomType"));
        assertEquals("Samba night", asked.getString("roomName"));
        // The started intent is read from the host activity that the tab lives in.
        Intent entered = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(MultiLiveActivity.class.getName(), entered.getComponent().getClassName());
        // The room parameters travel as a parcelable extra, checked against the reply's sid 3003
        // and the configured room type 6.
        LiveRoomParams params = entered.getParcelableExtra("live_room_params_arg");
        assertEquals(3003L, params.getSid());
        assertEquals(6, params.getLiveBzType());
        assertTrue(params.isStartLiveEnterRoom());
    }

    @Test
    public void paidPageListsUsersAndShowsNewOnlineCount() throws Exception {
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build
        Backend.reply("callme_anchor", "queryPaidOnlineUserList", "{\"lastId\":\"9\",\"list\":[{\"uid\":5,\"nickname\":\"Ann\"},{\"uid\":6,\"nickname\":\"Bea\"}]}");
        // The non-paid list is answered empty, so only the paid page has rows.
        Backend.reply("callme_anchor", "queryOnlineUserList", "{\"lastId\":\"\",\"list\":[]}");
        Fragment tab = openOnlineTab();

        JSONObject asked = new JSONObject(Backend.lastRequest("callme_anchor", "queryPaidOnlineUserList").getJson());
        // The first page load sends no lastId of its own: it is serialized as JSON null, not as
        // the 9 from the reply.
        assertEquals(JSONObject.NULL, asked.get("lastId"));
        // Child pages are told apart by their TAG_PAGE argument; findFirst().get() throws if no
        // paid page exists.
        OnlineUserFragment paid = (OnlineUserFragment) tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && "TAG_PAGE_PAID_ONLINE".equals(f.getArguments().getString("TAG_PAGE")))
                .findFirst().get();
        RecyclerView list = paid.requireView().findViewById(R.id.recycler_view);
        // Forces a measure and layout pass at 1000 × 2000 so the RecyclerView binds its rows
        // before getChildAt reads them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());

        Broadcast.BroadcastMessage push = new Broadcast.BroadcastMessage();
        // The push content is JSON carried inside a protobuf-nano BroadcastMessage.
        push.content = "{\"onlineUserCount\":150}";
        // Serialized to bytes and sent on the unicast channel, as a real push arrives.
        Backend.unicast("svc_callme_cast", "userPaidOnlineEvent", MessageNano.toByteArray(push));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, paid.requireView().findViewById(R.id.layoutOnline).getVisibility());
        // 150 is above 99, so the tip shows the capped count 99+.
        assertEquals("99+ new users online", ((TextView) paid.requireView().findViewById(R.id.tvOnlineTip)).getText().toString());
    }
}
