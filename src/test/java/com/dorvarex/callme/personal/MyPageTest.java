/*
 * Checks the signed-in user's mine tab and the screens it leads to, all against canned backend
 * answers. setUp signs user 7 in through a credit login, waits for the bus login, then registers
 * answers for profile, album, VIP and do-not-disturb state. Each test opens the home on its mine
 * tab through openMineTab, taps an entry and follows the started intent with next, which builds
 * that screen and drains the main looper. Tests of the anchor build turn BasicConfig logging off
 * first. tearDown turns logging back on and clears the backend so neither carries over.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.commonresource.widget.AvatarMedalView;
import com.dorvarex.callme.framework.platform.WrapFragmentActivity;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.personal.activity.AnchorGalleryListActivity;
import com.dorvarex.callme.personal.activity.ILikeActivity;
import com.dorvarex.callme.personal.activity.MyIncomeActivity;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.callme.personal.adapter.PhotosAdapter;
import com.dorvarex.callme.personal.fragment.MyFragment;
import com.dorvarex.callme.personal.impl.ItemTouchHelperImpl;
import com.dorvarex.callme.personal.widget.PersonalPageItemView;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.hostclient.home.UserHomeActivity;
import com.yy.platform.baseservice.SignInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.AuthFacade;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Reply;

/** The signed-in user's home on its mine tab: my "Me" page as the backend describes me, and the home's links. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /**
     * Gives each test its own folder for the image file the private-photo test writes. JUnit
     * deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The login answer must be in place before creditLogin sends its request.
        Backend.INSTANCE.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Neo\"}", 0, "");
        AuthFacade.creditLogin(7L, SignInServer.INSTANCE.creditOf(7L));
        // Advances the looper clock by 100 ms per round, for at most 100 rounds (10 s simulated).
        // It stops as soon as the login service reports the bus login, so tests start signed in.
        for (int i = 0; i < 100 && !ServiceAxis.getService(ILoginService.class).isBusLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Base profile for every test: richLevel 3 appears as "Lv.3", and the two album photos
        // plus the add tile make three album items.
        Backend.INSTANCE.reply("callme_user", "getUserInfo",
                "{\"uid\":7,\"nickname\":\"Neo\",\"richLevel\":3,\"unsetBasicInfos\":[]}", 0, "");
        Backend.INSTANCE.reply("callme_user", "getAlbum",
                "[{\"id\":\"p1\",\"type\":1,\"url\":\"http://cdn/p1.jpg\"},{\"id\":\"p2\",\"type\":1,\"url\":\"http://cdn/p2.jpg\"}]", 0, "");
        // VIP 1 makes the VIP block visible. The do-not-disturb state, owned and not open, is what
        // the do-not-disturb test needs to offer the entry and turn it on.
        Backend.INSTANCE.reply("callme_user", "getUserVipInfo", "{\"vip\":1,\"vipEndTime\":0}", 0, "");
        Backend.INSTANCE.reply("callme_user", "checkUserDnd", "{\"own\":true,\"open\":false}", 0, "");
    }

    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
        // Undoes the switch made by openFromAnchorMineTab and the team-income tests.
        BasicConfig.INSTANCE.setLoggingEnabled(true);
    }

    /** The mine tab of the anchor build, whose entry with the given id is tapped; the screen it opens. */
    private <T extends Activity> T openFromAnchorMineTab(int entry, Class<T> screen) {
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build
        // Logging stays off until tearDown, so the whole test runs as the anchor build. next then
        // checks that the tapped entry started the given screen class.
        openMineTab().findViewById(entry).performClick();
        return next(screen);
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** My income shows today's figures from the server; a supervisor's team income shows each member's row. */
    @Test
    public void incomeAndTeamIncomeShowTheServersFigures() {
        // Today's date as an eight-digit yyyyMMdd number in the default time zone. It is spliced
        // unquoted into the item's date field.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        Backend.INSTANCE.reply("callme_anchor", "queryMyAchievement",
                "{\"extend\":\"\",\"items\":[{\"date\":" + today + ",\"income\":120,\"giftIncome\":100,\"duration\":65}]}", 0, "");
        // The screen must show income 120 and gift income 100 exactly as sent.
        MyIncomeActivity income = openFromAnchorMineTab(R.id.my_income, MyIncomeActivity.class);
        assertEquals("120", text(income.getWindow().getDecorView(), R.id.total_income_value_tv));
        assertEquals("100", text(income.getWindow().getDecorView(), R.id.gift_income_value_tv));

        // Supervisor 1 is answered before the tab is reopened, so the new tab offers the team
        // income entry.
        Backend.INSTANCE.reply("callme_user", "getUserInfo", "{\"uid\":7,\"nickname\":\"Neo\",\"supervisor\":1,\"unsetBasicInfos\":[]}", 0, "");
        // One team answer serves both the week query and the day query, so the first row is the
        // same whichever the page asks first.
        String team = "{\"memberCount\":1,\"memberAchievements\":[{\"uid\":9,\"nickname\":\"Ana\",\"duration\":65,\"totalBeCall\":4,"
                + "\"totalAccept\":3,\"income\":50,\"inComeDollar\":5}]}";
        Backend.INSTANCE.reply("callme_anchor", "queryMyTeamWeekIncome", team, 0, "");
        Backend.INSTANCE.reply("callme_anchor", "queryMyTeamAchievement", team, 0, "");
        openMineTab().findViewById(R.id.my_team_incoming).performClick();
        View row = ((RecyclerView) next(WrapFragmentActivity.class).findViewById(R.id.team_income_rv)).getChildAt(0);
        assertEquals("Ana", text(row, R.id.team_member_name_tv));
        // Response rate is accepted over received calls: 3 / 4 = 0.75, shown with two decimals as
        // "75.00%".
        assertEquals("75.00%", text(row, R.id.response_rate_tv));
        assertEquals("50", text(row, R.id.total_income_amount));
    }

    /** When the server's clock is a day ahead, my income still lists today's cell. */
    @Test
    public void incomeKeepsTodaysCellWhenAllRowsAreDatedTomorrow() {
        // Now plus 86,400,000 ms (24 h) gives tomorrow's date, so every row is dated a day ahead
        // of the device.
        String tomorrow = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
        Backend.INSTANCE.reply("callme_anchor", "queryMyAchievement",
                "{\"extend\":\"\",\"items\":[{\"date\":" + tomorrow + ",\"income\":120,\"giftIncome\":100,\"duration\":65}]}", 0, "");
        MyIncomeActivity income = openFromAnchorMineTab(R.id.my_income, MyIncomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The list must still hold exactly one item, the cell for today.
        assertEquals(1, ((RecyclerView) income.findViewById(R.id.my_income_rv)).getAdapter().getItemCount());
    }

    private static String member(int uid, String name) {
        // Builds a one-member team answer in which only uid and nickname vary, so answers can be
        // told apart by name.
        return "{\"memberCount\":1,\"memberAchievements\":[{\"uid\":" + uid + ",\"nickname\":\"" + name
                + "\",\"duration\":65,\"totalBeCall\":4,\"totalAccept\":3,\"income\":50,\"inComeDollar\":5}]}";
    }

    /** Team income opens on the week; Day asks the server for today's members and lists them, Week lists the week's again. */
    @Test
    public void teamIncomeSwitchesBetweenWeekAndDay() {
        Backend.INSTANCE.reply("callme_user", "getUserInfo", "{\"uid\":7,\"nickname\":\"Neo\",\"supervisor\":1,\"unsetBasicInfos\":[]}", 0, "");
        // The week answer names Ana and the day answer names Bea, so the first row's name shows
        // which answer was loaded.
        Backend.INSTANCE.reply("callme_anchor", "queryMyTeamWeekIncome", member(9, "Ana"), 0, "");
        Backend.INSTANCE.reply("callme_anchor", "queryMyTeamAchievement", member(10, "Bea"), 0, "");
        // This test turns logging off itself because it reopens the tab through openMineTab rather
        // than openFromAnchorMineTab.
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build
        openMineTab().findViewById(R.id.my_team_incoming).performClick();
        WrapFragmentActivity page = next(WrapFragmentActivity.class);
        RecyclerView list = page.findViewById(R.id.team_income_rv);
        assertEquals("Ana", text(list.getChildAt(0), R.id.team_member_name_tv));

        page.findViewById(R.id.day_radioBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tv.athena.service.backend.Request day = Backend.INSTANCE.lastRequest("callme_anchor", "queryMyTeamAchievement");
        assertTrue("Day asks for the day's members", day != null);
        // begTime and endTime are read as epoch milliseconds, and both must fall on today's date
        // in the default time zone.
        com.google.gson.JsonObject asked = new com.google.gson.Gson().fromJson(day.getJson(), com.google.gson.JsonObject.class);
        java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("yyyyMMdd");
        String today = date.format(new java.util.Date());
        assertEquals(today, date.format(new java.util.Date(asked.get("begTime").getAsLong())));
        assertEquals(today, date.format(new java.util.Date(asked.get("endTime").getAsLong())));
        assertEquals("Bea", text(list.getChildAt(0), R.id.team_member_name_tv));

        page.findViewById(R.id.week_radioBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two week queries are expected: one when the page opened and one for the tap back on
        // Week.
        assertEquals(2, Backend.INSTANCE.requests("callme_anchor", "queryMyTeamWeekIncome").size());
        assertEquals("Ana", text(list.getChildAt(0), R.id.team_member_name_tv));
    }

    /** The users I like are listed with their names, as the server gives them. */
    @Test
    public void iLikeListsTheServersUsers() {
        Backend.INSTANCE.reply("callme_user", "queryLikeUsers",
                "{\"total\":1,\"list\":[{\"uid\":9,\"nickname\":\"Ana\",\"age\":23,\"sex\":2,\"region\":\"BR\"}]}", 0, "");
        ILikeActivity likes = openFromAnchorMineTab(R.id.my_i_like, ILikeActivity.class);
        View row = ((RecyclerView) likes.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("Ana", text(row, R.id.tv_like_name));
        // The view named tv_like_sex must show the age 23 from the answer.
        assertEquals("23", text(row, R.id.tv_like_sex));
    }

    /** Settings show their rows and the version; agreements list theirs and open the order-learning page. */
    @Test
    public void settingsAndAgreementsShowTheirRows() {
        // The settings icon opens a WrapFragmentActivity hosting the settings page.
        WrapFragmentActivity settings = openFromAnchorMineTab(R.id.settingsIcon, WrapFragmentActivity.class);
        View page = settings.getWindow().getDecorView();
        assertEquals(settings.getString(R.string.setting_check_update),
                ((TextView) page.findViewById(R.id.person_update_item_btn).findViewById(R.id.pf_title)).getText().toString());
        assertEquals(settings.getString(R.string.setting_logout), text(page, R.id.person_logout_item_btn));
        assertEquals("1.0.0", text(page, R.id.person_current_version));

        // The agreement and order-learning pages open inside the same activity. That is why their
        // views and fragment are found through settings.
        page.findViewById(R.id.person_agreement_item_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.setting_etiquette), text(page, R.id.etiquette_item_btn));
        page.findViewById(R.id.order_learning_item_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // requireView throws if the fragment found by that tag has no view.
        View learning = settings.getSupportFragmentManager().findFragmentByTag("OrderLearningFragment").requireView();
        assertTrue(withText(learning, settings.getString(R.string.setting_order_learning_text)));
    }

    private static boolean withText(View view, String text) {
        // Depth-first search for a view showing exactly this text. A TextView matches on equal
        // text, and contentEquals lets spanned text match as well; its children, if any, are not
        // searched.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        // The instanceof test in the condition ends the loop at once for views that are not
        // groups, and those return false.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (withText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private View openMineTab() {
        // Starts the home from the application with "mine" selecting the tab. next then builds the
        // home from the started intent.
        UserHomeActivity.IntentLauncher.startHome(RuntimeEnvironment.getApplication(), null, "mine", false);
        UserHomeActivity home = next(UserHomeActivity.class);
        // The tab fragment is found by its tag and must be a MyFragment before its view is
        // returned.
        Fragment mine = home.getSupportFragmentManager().findFragmentByTag("mine");
        assertEquals(MyFragment.class, mine.getClass());
        return mine.getView();
    }

    /** The tab shows my name, id, rich level, VIP and my public album. */
    @Test
    public void mineTabShowsMeFromTheBackend() {
        View page = openMineTab();

        assertEquals("Neo", ((TextView) page.findViewById(R.id.anchor_name_tv)).getText().toString());
        assertEquals("ID:7", ((TextView) page.findViewById(R.id.anchor_id_iv)).getText().toString());
        assertEquals("Lv.3", ((PersonalPageItemView) page.findViewById(R.id.richLevel)).getSummary());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_true_content).getVisibility());
        // the add tile, then my two photos
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.public_medias_rv)).getAdapter().getItemCount());
        // A zero height would mean the avatar view was never laid out to a size to load into.
        assertTrue("the avatar has room to load into",
                ((AvatarMedalView) page.findViewById(R.id.anchor_head_iv)).getAvatarView().getHeight() > 0);
    }

    /** A photo of my album dragged onto the next one takes its place; the add tile does not move. */
    @Test
    public void albumPhotoIsDraggedOntoTheNextOne() {
        RecyclerView album = openMineTab().findViewById(R.id.public_medias_rv);
        PhotosAdapter photos = (PhotosAdapter) album.getAdapter();
        // The drag helper is built on the album adapter directly, so the test can call its
        // callbacks without a touch gesture.
        ItemTouchHelperImpl drag = new ItemTouchHelperImpl(photos);
        // Position 0 is the add tile. Movement flags of 0 mean it can't be dragged.
        assertEquals(0, drag.getMovementFlags(album, album.getChildViewHolder(album.getChildAt(0))));
        // Moves the item at position 1 (p1) onto the one at position 2 (p2). Afterwards
        // getPhoto(1) must hold p2's url.
        drag.onMove(album, album.getChildViewHolder(album.getChildAt(1)), album.getChildViewHolder(album.getChildAt(2)));
        assertEquals("http://cdn/p2.jpg", photos.getPhoto(1).getPhotoUrl());
    }

    private static <T extends Activity> T next(Class<T> type) {
        // Takes the oldest started intent recorded by the application shadow and removes it, so
        // each call sees the next start in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume. The screen must not finish itself, and draining the
        // looper lets its first backend answers reach the views.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** My home page link opens my public profile, whose private gallery lists my private album. */
    @Test
    public void myHomePageShowsMyProfileAndPrivateGalleryList() {
        // Overrides setUp's album answer with a single private photo. This answer serves both the
        // profile's gallery and the list screen.
        Backend.INSTANCE.reply("callme_user", "getAlbum",
                "[{\"id\":\"s1\",\"type\":1,\"url\":\"http://cdn/s1.jpg\"}]", 0, "");
        openMineTab().findViewById(R.id.anchor_home_page).performClick();
        PersonalPageActivity profile = next(PersonalPageActivity.class);
        // The profile of the signed-in user shows its self page, which is found by its tag.
        View self = profile.getSupportFragmentManager().findFragmentByTag("SelfHomePageFragment").getView();
        assertEquals("Neo", ((TextView) self.findViewById(R.id.anchor_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, self.findViewById(R.id.anchorPrivateGralleryCl).getVisibility());
        assertEquals(1, ((RecyclerView) self.findViewById(R.id.anchorGarlleryRv_slef)).getAdapter().getItemCount());

        self.findViewById(R.id.anchorGalleryMoreLl).performClick();
        AnchorGalleryListActivity list = next(AnchorGalleryListActivity.class);
        // The list screen's album request must ask for category 2.
        String asked = Backend.INSTANCE.lastRequest("callme_user", "getAlbum").getJson();
        assertTrue(asked, asked.contains("\"category\":2"));
        // my own album: the add tile, then my private photo
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.gallery_rv)).getAdapter().getItemCount());
    }

    /** A tapped photo of my private gallery opens the browser at the size its cover loaded at. */
    @Test
    public void privatePhotoOpensTheBrowserAtItsLoadedCoverSize() throws Exception {
        // A 300 by 200 PNG written to the temporary folder. Its path is used as the photo url, so
        // the cover loads from disk.
        File picture = folder.newFile("s1.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        Backend.INSTANCE.reply("callme_user", "getAlbum",
                "[{\"id\":\"s1\",\"type\":1,\"url\":\"" + picture.getAbsolutePath() + "\",\"isCanView\":true}]", 0, "");
        openMineTab().findViewById(R.id.anchor_home_page).performClick();
        PersonalPageActivity profile = next(PersonalPageActivity.class);
        View self = profile.getSupportFragmentManager().findFragmentByTag("SelfHomePageFragment").getView();
        View item = ((RecyclerView) self.findViewById(R.id.anchorGarlleryRv_slef)).getChildAt(0);
        ImageView cover = item.findViewById(R.id.coverIv);
        // Polls at most 100 times, 50 ms each, for the cover to become a BitmapDrawable, since
        // loading finishes off the main thread.
        for (int i = 0; i < 100 && !(cover.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the cover has loaded", cover.getDrawable() instanceof BitmapDrawable);

        item.performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The browser intent must carry the cover's loaded size. The default 0 makes a missing
        // extra fail.
        assertEquals(cover.getDrawable().getIntrinsicWidth(), browser.getIntExtra("thumbnailWidth", 0));
        assertEquals(cover.getDrawable().getIntrinsicHeight(), browser.getIntExtra("thumbnailHeight", 0));
    }

    /** Do-not-disturb, offered by the backend, is turned on after the confirmation and sent. */
    @Test
    public void doNotDisturbIsConfirmedAndSent() {
        View page = openMineTab();
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_disturb).getVisibility());
        // The switch answer is registered after the tab is open but before the tap that sends the
        // request.
        Backend.INSTANCE.reply("callme_user", "switchUserDnd", "{}", 0, "");

        page.findViewById(R.id.my_disturb).performClick();
        // The latest dialog is the confirmation, which is checked by its title.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(page.getContext().getString(R.string.disturb_dialog_title),
                ((TextView) confirm.findViewById(com.dorvarex.callme.framework.ResourceIds.id.tv_title)).getText().toString());
        confirm.findViewById(com.dorvarex.callme.framework.ResourceIds.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = Backend.INSTANCE.lastRequest("callme_user", "switchUserDnd").getJson();
        // Confirming must send open 1 and show the on tip as a toast.
        assertTrue(sent, sent.contains("\"open\":1"));
        assertEquals(page.getContext().getString(R.string.disturb_on_tips), ShadowToast.getTextOfLatestToast());
    }

    /** The home's floating promotion of the given link, tapped; what it opens. */
    private Intent tapHomePromotion(String link) {
        // Answers by request: only a banner query naming the user_float position gets one banner
        // with the given link, and every other position gets an empty list.
        Backend.INSTANCE.answer("callme_common", "banners", request -> Reply.Companion.data(
                request.getJson().contains("user_float")
                        ? "{\"list\":[{\"id\":1,\"position\":\"user_float\",\"link\":\"" + link + "\",\"picUrl\":\"\"}]}"
                        : "{\"list\":[]}", 0, ""));
        openMineTab();
        // The promotion is shown in a popup window. The click goes to the icon's parent view.
        View icon = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.dorvarex.hostclient.R.id.black_friday_icon);
        ((View) icon.getParent()).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The home's floating promotion follows its link through the deep-link router, here to an anchor's profile. */
    @Test
    public void homePromotionLinkOpensTheAnchorsProfile() {
        // The extra JSON is passed through Uri.encode so it survives as one query parameter of the
        // router link.
        Intent opened = tapHomePromotion("callme://banner/fromWebsite?extra="
                + Uri.encode("{\"toWhere\":\"anchorMainPage\",\"uid\":101}"));
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        // The uid 101 from the link's extra must reach the profile as key_uid.
        assertEquals(101L, opened.getLongExtra("key_uid", 0));
    }

    /** A web link of the router opens the page it names. */
    @Test
    public void homePromotionWebLinkOpensItsPage() {
        // The router's web link carries the page address as its encoded link parameter.
        Intent opened = tapHomePromotion("callme://banner/web?link=" + Uri.encode("https://m.hamo.tv/event"));
        assertEquals("com.dorvarex.callme.webview.JsSupportWebActivity", opened.getComponent().getClassName());
        // The yyweburl extra must hold the address decoded back to its plain form.
        assertEquals("https://m.hamo.tv/event", opened.getStringExtra("yyweburl"));
    }
}
