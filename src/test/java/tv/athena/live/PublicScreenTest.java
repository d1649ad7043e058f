/*
 * Checks what the room's public screen shows in its chat list. openRoom enters room 1001 with a
 * canned answer, stores the component apis where RoomActivity can reach them, and builds the
 * activity, which puts the public screen into its container. shownLines runs the main looper and
 * lays out the list, then collects the text of each shown row. The tests cover three cases: a line
 * sent from this device, a broadcast line for this room mixed with one for another room, and a
 * line mentioning the current user. Each is expected to leave exactly one row.
 */
package tv.athena.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.util.UserIdUtils;
import com.dorvarex.live.athena.ComponentApiHolder;
import com.dorvarex.live.athena.ComponentRegistry;
import com.dorvarex.live.business.LiveSdkImpl;
import com.selnovel.live.publicscreen.IPublicScreenChatRoomApi;
import com.selnovel.live.publicscreen.IPublicScreenUIService;
import com.yy.liveplatform.proto.nano.LpfChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.chatroom.ChatRoomApi;
import tv.athena.live.base.manager.LiveRoomComponentManager;
import tv.athena.live.utils.LiveRoomBeatHeartUtils;
import tv.athena.service.backend.Backend;

/** The room's public screen shows the lines sent to the room. */
@RunWith(RobolectricTestRunner.class)
public class PublicScreenTest {

    /** A room screen as the party room hosts the public screen: it hands the screen its chat-room api. */
    public static class RoomActivity extends FragmentActivity implements IPublicScreenChatRoomApi {
        /**
         * Static because Robolectric creates the activity itself, so the apis must be stored
         * before buildActivity and are read from here by getChatRoomApi.
         */
        static ComponentApiHolder apis;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container needs an id, since the public screen is added to it by id through the
            // fragment manager.
            container.setId(View.generateViewId());
            setContentView(container);
            ServiceAxis.getService(IPublicScreenUIService.class)
                    .showMultiLivePublicScreen(getSupportFragmentManager(), container.getId());
        }

        @Override
        public ChatRoomApi getChatRoomApi() {
            return apis.getChatRoomApi();
        }
    }

    @After
    public void tearDown() {
        LiveRoomBeatHeartUtils.INSTANCE.endHeartbeat();
        Backend.reset();
    }

    /**
     * Reads only attached children, so it sees just the rows the list has laid out; a child
     * without the text view is skipped.
     */
    private static List<String> lines(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.dorvarex.callme.R.id.pubScreenText);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    /** Opens room 1001 as the party room does and shows its public screen; returns the chat list. */
    private static RecyclerView openRoom() {
        LpfChannel.EntranceChannelV2Resp resp = new LpfChannel.EntranceChannelV2Resp();
        // The answer's code is left unset, so the entrance succeeds as with code 0 in the channel
        // test.
        resp.mediaStreamId = "555";
        Backend.replyMessage("lpfChannel", "entranceChannelV2", resp);
        LiveRoomComponentManager manager = ComponentRegistry.createNormalManager(1001L, 2002L);
        RoomActivity.apis = new ComponentApiHolder(manager);
        manager.joinRoom(42L, "42", "1001", "", "", "", "", null, null);
        ShadowLooper.idleMainLooper();
        // setup drives the activity through creation to a visible state, so onCreate has already
        // added the public screen before the chat list is looked up.
        return Robolectric.buildActivity(RoomActivity.class).setup().get().findViewById(com.dorvarex.callme.R.id.chat_ry);
    }

    private static List<String> shownLines(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        // The list is measured and laid out at an exact 1080 by 1920 so it binds its rows into
        // child views that lines can read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return lines(list);
    }

    @Test
    public void lineSentToTheRoomShowsInTheChatList() {
        RecyclerView list = openRoom();

        HashMap<String, String> props = new HashMap<>();
        props.put("nickName", "Ann");
        new LiveSdkImpl(RoomActivity.apis).sendMessage(2333, "hello room", props);
        List<String> shown = shownLines(list);

        // The chat api counts the one line sent through the live SDK.
        assertEquals(1, RoomActivity.apis.getChatRoomApi().getLastCount());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("hello room"));
    }

    @Test
    public void lineBroadcastToTheRoomArrivesInTheChatList() {
        RecyclerView list = openRoom();

        String line = "{\"type\":2333,\"uid\":7,\"nickName\":\"Bob\",\"message\":\"%s\",\"props\":{\"nickName\":\"Bob\"}}";
        // The last argument is the sid: 3003 is another room, so only the second line, for the
        // joined room 1001, is expected to show.
        Backend.broadcast("chatRoom", "chatMessageBroadcast", String.format(line, "other room").getBytes(), "", 0L, 3003L);
        Backend.broadcast("chatRoom", "chatMessageBroadcast", String.format(line, "hi from Bob").getBytes(), "", 0L, 1001L);
        List<String> shown = shownLines(list);

        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("hi from Bob"));
    }

    @Test
    public void lineMentioningMeStillShowsInTheChatList() {
        RecyclerView list = openRoom();

        String line = "{\"type\":2333,\"uid\":7,\"nickName\":\"Bob\",\"message\":\"hi me\",\"props\":{\"nickName\":\"Bob\",\"@user\":\"%d\"}}";
        // The "@user" prop holds the current user's id, so this line mentions the user who is
        // watching.
        Backend.broadcast("chatRoom", "chatMessageBroadcast", String.format(line, UserIdUtils.getUserId()).getBytes(), "", 0L, 1001L);
        List<String> shown = shownLines(list);

        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("hi me"));
    }
}
