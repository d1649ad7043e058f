/*
 * Tests the party room list screen, GroupChatListActivity, against stubbed multi-room replies and
 * RevenueStore. RevenueStore holds account balances and products per channel, and tearDown clears
 * it along with the Backend stubs. One test reaches the list from the anchor list's party card,
 * and one passes rooms in through a parcelled intent. Another loads forty rooms. The last taps a
 * room that costs more than the balance and waits for the recharge dialog.
 */
package com.dorvarex.guestclient.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import java.util.ArrayList;
import java.util.Arrays;
import com.dorvarex.guestclient.R;
import com.dorvarex.guestclient.bean.MultiRoom;
import com.dorvarex.guestclient.bean.MultiRoomVo;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.dorvarex.live2.MultiLiveActivity;
import tv.athena.auth.api.AccountProvider;
import tv.athena.service.backend.Backend;

/** The party rooms that the backend returns are listed with their names, the first page asked for, from the anchor list's party card. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomListTest {

    @After
    public void tearDown() {
        Backend.reset();
        // Clears balances and products so later tests start with an empty store.
        RevenueStore.clear();
    }

    /** The anchor list's party card, for a user with 100 coins on the account, opens the backend's rooms; a 45-coin room is entered. */
    @Test
    public void thePartyCardOpensTheBackendsRoomsAndACoveredRoomIsEntered() {
        // The current user's account keyed 2001 holds 100 coins. That is more than the 45 coins
        // the entrance and both rooms ask for.
        RevenueStore.account(AccountProvider.getUid(), 2001).amount = 100;
        Backend.reply("callme_api", "recommendAnchor", "{\"lastId\":\"1\",\"anchorList\":[{\"uid\":101,\"nickname\":\"Ann\",\"sid\":1,\"status\":1}]}");
        // With show set to 1, the party card with the title "Party" becomes the first row of the
        // anchor list.
        Backend.reply("callme_multi_room", "getUserMultiRoomEntrance", "{\"show\":1,\"payCount\":45,\"coverThumbnail\":\"c.jpg\",\"cover\":\"\",\"title\":\"Party\"}");
        Backend.reply("callme_multi_room", "getMultiRoomList", "{\"lastId\":\"9\",\"rooms\":["
                + "{\"sid\":11,\"name\":\"Samba night\",\"hot\":42,\"payCount\":45,\"avatarList\":[\"a.jpg\"],\"roomType\":0},"
                + "{\"sid\":12,\"name\":\"Chill\",\"hot\":7,\"payCount\":45,\"avatarList\":[\"a.jpg\"],\"roomType\":0}]}");
        AnchorListActivity anchors = Robolectric.buildActivity(AnchorListActivity.class).setup().get();
        RecyclerView cards = anchors.findViewById(R.id.rv_anchor_list);
        // Polls until there are two rows and the first row has click_view, the tap target inside
        // the party card.
        for (int i = 0; i < 100 && (cards.getChildCount() < 2 || cards.getChildAt(0).findViewById(R.id.click_view) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Party", ((TextView) cards.getChildAt(0).findViewById(R.id.group_party_title)).getText().toString());
        cards.getChildAt(0).findViewById(R.id.click_view).performClick();
        // Lets the work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The room list is built from the intent the party card started.
        GroupChatListActivity activity = Robolectric.buildActivity(GroupChatListActivity.class, shadowOf(anchors).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getChildCount());
        assertEquals("Samba night", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
        // The list's own first page is requested with an empty lastId.
        assertEquals("{\"lastId\":\"\"}", Backend.lastRequest("callme_multi_room", "getMultiRoomList").getJson());
        list.getChildAt(0).performClick();
        // With 100 coins against a 45-coin room, the tap goes straight to the multi-live screen.
        assertEquals(MultiLiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rooms handed to the list screen go in its intent, which the system gets parcelled. */
    @Test
    public void roomsHandedToTheListArriveThroughTheParcelledIntent() {
        // A plain Activity only serves as the host that starts the list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The same "Samba night" room as in the first test, with sid 11, handed in directly
        // instead of loaded.
        GroupChatListActivity.Launcher.start(host, new MultiRoomVo("9",
                Arrays.asList(new MultiRoom(11L, "Samba night", 42, 45, Arrays.asList("a.jpg"), 0))));
        // Writing the started intent into a Parcel and reading it back makes the rooms go through
        // their parcel round trip before the screen sees them.
        Parcel parcel = Parcel.obtain();
        shadowOf(host).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise createFromParcel would read from the end of what was
        // written.
        parcel.setDataPosition(0);
        GroupChatListActivity activity = Robolectric.buildActivity(GroupChatListActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        for (int i = 0; i < 100 && list.getChildCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Samba night", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
    }

    /** A room nobody has joined yet (no avatars) is listed among the others. */
    @Test
    public void aRoomWithoutAvatarsIsListedAmongManyRooms() {
        StringBuilder rooms = new StringBuilder();
        // Builds 39 rooms, sids 1 to 39, each with one avatar and a trailing comma. Room 40 is
        // then added last with an empty avatar list and no comma, so the JSON array stays valid.
        for (int sid = 1; sid < 40; sid++) {
            rooms.append("{\"sid\":").append(sid).append(",\"name\":\"Room ").append(sid)
                    .append("\",\"hot\":1,\"payCount\":0,\"avatarList\":[\"a.jpg\"],\"roomType\":0},");
        }
        rooms.append("{\"sid\":40,\"name\":\"Empty\",\"hot\":0,\"payCount\":0,\"avatarList\":[],\"roomType\":0}");
        Backend.reply("callme_multi_room", "getMultiRoomList", "{\"lastId\":\"\",\"rooms\":[" + rooms + "]}");
        GroupChatListActivity activity = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        for (int i = 0; i < 100 && list.getChildCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // the list's preloader reaches the rooms below the screen, the empty one among them
        assertEquals(40, list.getAdapter().getItemCount());
        // Only the first visible row is checked by text, while the count above covers all 40.
        assertEquals("Room 1", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
    }

    @Test
    public void tooFewCoinsForTheEntryOpenTheRechargeDialogWithTheRoomsPrice() {
        // 20 coins, 10 short of this room's 30-coin price.
        RevenueStore.account(AccountProvider.getUid(), 2001).amount = 20;
        // One product, 100 coins for 0.99. It is stored under the channel BasicConfig reports, so
        // the recharge dialog has one item to list.
        ProductInfo coins = new ProductInfo();
        coins.productId = "coins_100";
        coins.cid = 1;
        coins.destAmount = 100;
        coins.srcAmount = 0.99;
        RevenueStore.products.put(BasicConfig.getInstance().getUsedChannel(), new ArrayList<>(Arrays.asList(coins)));
        Backend.reply("callme_multi_room", "getMultiRoomList", "{\"lastId\":\"9\",\"rooms\":["
                + "{\"sid\":11,\"name\":\"Samba night\",\"hot\":42,\"payCount\":30,\"avatarList\":[\"a.jpg\"],\"roomType\":0}]}");
        GroupChatListActivity activity = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        for (int i = 0; i < 100 && list.getChildCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        list.getChildAt(0).performClick();
        // The room list sits in the activity's first fragment, and the recharge dialog is looked
        // up in that fragment's child manager.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        DialogFragment recharge = null;
        // Fetches the dialog again by tag on each step. It stops only once the dialog exists, has
        // a view and lists at least one coin product.
        for (int i = 0; i < 100 && (recharge == null || recharge.getView() == null
                || ((RecyclerView) recharge.requireView().findViewById(com.selnovel.live.gift.R.id.coins_recycler)).getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            recharge = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("RechargeCoinsDialog");
        }
        assertNotNull("the recharge dialog stays open", page.getChildFragmentManager().findFragmentByTag("RechargeCoinsDialog"));
        // The coin text shows the room's full price, 30, not the 10-coin shortfall.
        assertEquals("30", ((TextView) recharge.requireView().findViewById(com.selnovel.live.gift.R.id.tv_coin)).getText().toString());
    }
}
