package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.personal.activity.AnchorGalleryListActivity;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.callme.personal.fragment.MyFragment;
import com.dorvarex.callme.personal.widget.PersonalPageItemView;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.hostclient.home.UserHomeActivity;
import com.yy.platform.baseservice.SignInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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

    @Before
    public void setUp() {
        Backend.INSTANCE.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Neo\"}", 0, "");
        AuthFacade.creditLogin(7L, SignInServer.INSTANCE.creditOf(7L));
        for (int i = 0; i < 100 && !ServiceAxis.getService(ILoginService.class).isBusLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Backend.INSTANCE.reply("callme_user", "getUserInfo",
                "{\"uid\":7,\"nickname\":\"Neo\",\"richLevel\":3,\"unsetBasicInfos\":[]}", 0, "");
        Backend.INSTANCE.reply("callme_user", "getAlbum",
                "[{\"id\":\"p1\",\"type\":1,\"url\":\"http://cdn/p1.jpg\"},{\"id\":\"p2\",\"type\":1,\"url\":\"http://cdn/p2.jpg\"}]", 0, "");
        Backend.INSTANCE.reply("callme_user", "getUserVipInfo", "{\"vip\":1,\"vipEndTime\":0}", 0, "");
        Backend.INSTANCE.reply("callme_user", "checkUserDnd", "{\"own\":true,\"open\":false}", 0, "");
    }

    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
    }

    private View openMineTab() {
        UserHomeActivity.IntentLauncher.startHome(RuntimeEnvironment.getApplication(), null, "mine", false);
        UserHomeActivity home = next(UserHomeActivity.class);
        Fragment mine = home.getSupportFragmentManager().findFragmentByTag("mine");
        assertEquals(MyFragment.class, mine.getClass());
        return mine.getView();
    }

    /** Job 1: the tab shows my name, id, rich level, VIP and my public album. */
    @Test
    public void mineTabShowsMeFromTheBackend() {
        View page = openMineTab();

        assertEquals("Neo", ((TextView) page.findViewById(R.id.anchor_name_tv)).getText().toString());
        assertEquals("ID:7", ((TextView) page.findViewById(R.id.anchor_id_iv)).getText().toString());
        assertEquals("Lv.3", ((PersonalPageItemView) page.findViewById(R.id.richLevel)).getSummary());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_true_content).getVisibility());
        // the add tile, then my two photos
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.public_medias_rv)).getAdapter().getItemCount());
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Job 3: my home page link opens my public profile, whose private gallery lists my private album. */
    @Test
    public void myHomePageShowsMyProfileAndPrivateGalleryList() {
        Backend.INSTANCE.reply("callme_user", "getAlbum",
                "[{\"id\":\"s1\",\"type\":1,\"url\":\"http://cdn/s1.jpg\"}]", 0, "");
        openMineTab().findViewById(R.id.anchor_home_page).performClick();
        PersonalPageActivity profile = next(PersonalPageActivity.class);
        View self = profile.getSupportFragmentManager().findFragmentByTag("SelfHomePageFragment").getView();
        assertEquals("Neo", ((TextView) self.findViewById(R.id.anchor_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, self.findViewById(R.id.anchorPrivateGralleryCl).getVisibility());
        assertEquals(1, ((RecyclerView) self.findViewById(R.id.anchorGarlleryRv_slef)).getAdapter().getItemCount());

        self.findViewById(R.id.anchorGalleryMoreLl).performClick();
        AnchorGalleryListActivity list = next(AnchorGalleryListActivity.class);
        String asked = Backend.INSTANCE.lastRequest("callme_user", "getAlbum").getJson();
        assertTrue(asked, asked.contains("\"category\":2"));
        // my own album: the add tile, then my private photo
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.gallery_rv)).getAdapter().getItemCount());
    }

    /** Job 7: do-not-disturb, offered by the backend, is turned on after the confirmation and sent. */
    @Test
    public void doNotDisturbIsConfirmedAndSent() {
        View page = openMineTab();
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_disturb).getVisibility());
        Backend.INSTANCE.reply("callme_user", "switchUserDnd", "{}", 0, "");

        page.findViewById(R.id.my_disturb).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(page.getContext().getString(R.string.disturb_dialog_title),
                ((TextView) confirm.findViewById(com.dorvarex.callme.framework.ResourceIds.id.tv_title)).getText().toString());
        confirm.findViewById(com.dorvarex.callme.framework.ResourceIds.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = Backend.INSTANCE.lastRequest("callme_user", "switchUserDnd").getJson();
        assertTrue(sent, sent.contains("\"open\":1"));
        assertEquals(page.getContext().getString(R.string.disturb_on_tips), ShadowToast.getTextOfLatestToast());
    }

    /** The home's floating promotion of the given link, tapped; what it opens. */
    private Intent tapHomePromotion(String link) {
        Backend.INSTANCE.answer("callme_common", "banners", request -> Reply.Companion.data(
                request.getJson().contains("user_float")
                        ? "{\"list\":[{\"id\":1,\"position\":\"user_float\",\"link\":\"" + link + "\",\"picUrl\":\"\"}]}"
                        : "{\"list\":[]}", 0, ""));
        openMineTab();
        View icon = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.dorvarex.hostclient.R.id.black_friday_icon);
        ((View) icon.getParent()).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Job 19: the home's floating promotion follows its link through the deep-link router, here to an anchor's profile. */
    @Test
    public void homePromotionLinkOpensTheAnchorsProfile() {
        Intent opened = tapHomePromotion("callme://banner/fromWebsite?extra="
                + Uri.encode("{\"toWhere\":\"anchorMainPage\",\"uid\":101}"));
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101L, opened.getLongExtra("key_uid", 0));
    }

    /** Job 19: a web link of the router opens the page it names. */
    @Test
    public void homePromotionWebLinkOpensItsPage() {
        Intent opened = tapHomePromotion("callme://banner/web?link=" + Uri.encode("https://m.hamo.tv/event"));
        assertEquals("com.dorvarex.callme.webview.JsSupportWebActivity", opened.getComponent().getClassName());
        assertEquals("https://m.hamo.tv/event", opened.getStringExtra("yyweburl"));
    }
}
