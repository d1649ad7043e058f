/*
 * Builds a bare FragmentActivity whose content is two FrameLayouts with generated ids, then drives
 * the game service from ServiceAxis the way the room's buttons do. The first test answers the game
 * and sticker list requests in advance and runs initPlayGameData. It then checks that the request
 * carried the room sid, that each container received its animation view, that a game can be looked
 * up by id, and that the menu's sticker page lists both stickers. The second test recreates the
 * activity while a start dialog is shown and checks the restored dialog still shows its game.
 */
package com.dorvarex.callme.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.game.dialog.GamesStartDialog;
import com.dorvarex.callme.game.dialog.PlayGamesMenuDialog;
import com.dorvarex.callme.game.fragment.StickerListFragment;
import com.dorvarex.callme.game.model.GameVO;
import com.dorvarex.callme.game.widget.MarqueeAnimView;
import com.dorvarex.callme.game.widget.StickerAnimView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Games and stickers in the party room, as the room's buttons call the game service. */
@RunWith(RobolectricTestRunner.class)
public class PartyGamesTest {
    private FragmentActivity room;
    /**
     * generateViewId gives ids that clash with no resource id, so findViewById on these two ids
     * can only find the containers added in setUp.
     */
    private final int gameLayout = View.generateViewId();
    private final int stickerLayout = View.generateViewId();
    private final IGameService games = ServiceAxis.getService(IGameService.class);

    @Before
    public void setUp() {
        // setup() takes the activity to resumed first; setContentView then swaps in the
        // two-container layout before any game call looks the containers up.
        room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout content = new LinearLayout(room);
        FrameLayout game = new FrameLayout(room);
        game.setId(gameLayout);
        FrameLayout sticker = new FrameLayout(room);
        sticker.setId(stickerLayout);
        content.addView(game);
        content.addView(sticker);
        room.setContentView(content);
    }

    @After
    public void tearDown() {
        // Resets the Backend after each test, since replies registered in one test would otherwise
        // still answer requests in the next.
        Backend.reset();
    }

    @Test
    public void enteringTheRoomFetchesTheListsAndTheMenuShowsTheStickers() throws Exception {
        // Replies must be registered before initPlayGameData, which sends both list requests;
        // idling the main looper then delivers the answers to the views and the game list.
        Backend.reply("callme_game", "getGameList", "{\"list\":[{\"gameId\":\"roulette\",\"name\":\"Roulette\"}]}");
        Backend.reply("callme_game", "getStickerList", "{\"list\":[{\"stickerId\":\"sticker_dice\",\"name\":\"Dice\",\"extend\":\"{}\"},"
                + "{\"stickerId\":\"sticker_truth_or_dare\",\"name\":\"Truth\",\"extend\":\"{}\"}]}");

        // The sid 8 passed here is the value checked in the getGameList request below.
        games.initPlayGameData(room, 8L, 1, gameLayout, stickerLayout);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8, new JSONObject(Backend.lastRequest("callme_game", "getGameList").getJson()).getInt("sid"));
        assertTrue(((FrameLayout) room.findViewById(gameLayout)).getChildAt(0) instanceof MarqueeAnimView);
        assertTrue(((FrameLayout) room.findViewById(stickerLayout)).getChildAt(0) instanceof StickerAnimView);
        // The name comes from the getGameList reply, found by its gameId "roulette".
        assertEquals("Roulette", games.queryGameInfo("roulette", room).getName());

        games.showPlayGameMenu(room, false, 8L, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Outside a room that the user started, the menu has the sticker page alone.
        Fragment menu = room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PlayGamesMenuDialog).findFirst().get();
        Fragment page = menu.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StickerListFragment).findFirst().get();
        RecyclerView stickers = page.requireView().findViewById(R.id.rv_selection);
        // The getStickerList reply holds two stickers, so the adapter shows exactly two items.
        assertEquals(2, stickers.getAdapter().getItemCount());
    }

    /** The start dialog of a game, made again with its screen (a rotation), still shows that game. */
    @Test
    public void startDialogShowsItsGameAgainWhenItsScreenIsMadeAgain() {
        // The ActivityController is kept, unlike in setUp, because recreate() needs it.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        GamesStartDialog.Companion.newInstance(new GameVO("roulette", "Roulette", "Spin the wheel", "", "")).show(screen.get());
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys the activity and builds a new one, whose fragment manager restores
        // the dialog under its tag. The dialog is therefore fetched from screen.get(), the new
        // activity.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("GamesStartDialog");
        assertEquals("Roulette", ((TextView) dialog.requireView().findViewById(R.id.game_desc)).getText().toString());
        // Takes the recreated activity to destroyed so it does not stay alive into later tests.
        screen.pause().stop().destroy();
    }
}
