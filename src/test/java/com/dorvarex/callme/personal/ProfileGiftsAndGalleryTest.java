/*
 * Opens another user's profile under Robolectric and checks the gift row, the photo gallery
 * browser and a paid unlock. openProfile logs user 7 in through the login reply and credit login,
 * and polls until the login service reports bus login. It then launches user 42's profile from the
 * intent the service starts. openPublicPhoto builds on that: it answers getAlbum by category so
 * only the public album has a photo, and taps that photo to start the browser. tearDown resets
 * backend replies, revenue store data and the account model, which these tests change.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.callme.personal.fragment.ClientGalleryBrowserFragment;
import com.selnovel.live.gift.RevenueTestSupport;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.platform.baseservice.SignInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.api.AuthFacade;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Reply;
import tv.athena.service.backend.Request;

/** On another user's profile: the gifts she received, side by side; a photo opens on its page in the gallery browser, where a locked private one is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGiftsAndGalleryTest {

    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
        RevenueStore.clear();
        AccountProvider.INSTANCE.setModel(null);
    }

    /** Signs user 7 in (a profile, as every screen, closes for a signed-out user), then opens user 42's profile as the app does. */
    private static PersonalPageActivity openProfile() {
        // The login reply is registered before creditLogin so the login request it triggers gets a
        // successful answer.
        Backend.INSTANCE.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Neo\"}", 0, "");
        AuthFacade.creditLogin(7L, SignInServer.INSTANCE.creditOf(7L));
        // Polls at most 100 times, advancing the main looper 100 ms each time, which gives login
        // up to about ten seconds of simulated time. If login never finishes, the loop just ends
        // and the steps below run anyway.
        for (int i = 0; i < 100 && !ServiceAxis.getService(ILoginService.class).isBusLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Registered after login so this reply answers the profile's user-info request for uid 42.
        Backend.INSTANCE.reply("callme_user", "getUserInfo", "{\"uid\":42,\"nickname\":\"Ann\"}", 0, "");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceAxis.getService(IPersonalPageService.class).toPersonalPage(caller, 42L);
        PersonalPageActivity profile = Robolectric.buildActivity(PersonalPageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    @Test
    public void profileShowsEachReceivedGift() {
        // Two gifts received by user 42 are seeded before the profile opens, so the gift list has
        // them when it first loads.
        RevenueStore.receivedGifts.put(42L, new ArrayList<>(Arrays.asList(
                RevenueTestSupport.gift(7, "Rose", 10), RevenueTestSupport.gift(8, "Ring", 20))));
        RecyclerView gifts = openProfile().findViewById(R.id.personal_page_gift_list);
        // The item count checks the data, and the child count checks that both views were laid out
        // at once, so two items must fit in the row's width.
        assertEquals(2, gifts.getAdapter().getItemCount());
        assertEquals("both fit in the row", 2, gifts.getChildCount());
    }

    /** Her public album has one photo (the private one is empty); tapped on her profile, it opens in the browser. */
    private static ActivityController<ClientGalleryBrowserActivity> openPublicPhoto() {
        // answer builds each reply from its request: a request whose JSON has category 1 gets one
        // viewable photo, and any other category gets an empty array.
        Backend.INSTANCE.answer("callme_user", "getAlbum", r -> Reply.data(r.getJson().contains("\"category\":1")
                ? "[{\"id\":\"p1\",\"type\":1,\"url\":\"http://cdn/p1.jpg\",\"isCanView\":true}]" : "[]"));
        PersonalPageActivity profile = openProfile();
        // Child 0 of the pager is the first photo's view, and clicking it should start the
        // browser.
        ViewPager photos = profile.findViewById(R.id.personal_page_photos_pg);
        photos.getChildAt(0).performClick();
        // The browser is built from the intent the profile started, and its controller is returned
        // so tests can recreate or destroy it.
        ActivityController<ClientGalleryBrowserActivity> browser = Robolectric.buildActivity(ClientGalleryBrowserActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    @Test
    public void tappedPhotoOpensOnItsPageInTheBrowser() {
        ClientGalleryBrowserActivity browser = openPublicPhoto().get();

        // A ViewPager2's first child is its internal RecyclerView, so the children counted here
        // are the page views currently laid out.
        RecyclerView pages = (RecyclerView) ((ViewPager2) browser.findViewById(R.id.browserVp2)).getChildAt(0);
        assertEquals("the photo's page is shown", 1, pages.getChildCount());
        // A positive height shows the page was measured and laid out, not just bound.
        assertTrue(pages.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void browserRebuiltAsAfterARotationFetchesOnlyHerAlbum() {
        ActivityController<ClientGalleryBrowserActivity> browser = openPublicPhoto();
        // recreate destroys and rebuilds the activity as a configuration change does; the fragment
        // count below catches a second gallery fragment being added on restore.
        browser.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one gallery, not a second on top", 1, browser.get().getSupportFragmentManager().getFragments().size());
        // Every getAlbum request, including any made after recreate, must carry uid 42, so the
        // rebuilt browser still asks for her albums rather than user 7's.
        for (Request sent : Backend.INSTANCE.requests("callme_user", "getAlbum")) {
            assertTrue(sent.getJson(), sent.getJson().contains("\"uid\":42"));
        }
    }

    @Test
    public void closedBrowserStopsListeningToMyCoins() throws Exception {
        ActivityController<ClientGalleryBrowserActivity> browser = openPublicPhoto();
        // Counts the coin listeners registered by the gallery fragment while the browser is open;
        // after destroy there must be exactly one fewer.
        int listening = RevenueTestSupport.coinsListenersOf(ClientGalleryBrowserFragment.class);
        browser.pause().stop().destroy();
        assertEquals(listening - 1, RevenueTestSupport.coinsListenersOf(ClientGalleryBrowserFragment.class));
    }

    @Test
    public void lockedPrivatePhotoIsUnlockedInTheBrowser() {
        // her private album has one locked photo; I have 100 coins
        RevenueStore.account(7L, 2001).amount = 100;
        // Category 2 gets one photo with isCanView false, so the browser opens it on a locked
        // page.
        Backend.INSTANCE.answer("callme_user", "getAlbum", r -> Reply.data(r.getJson().contains("\"category\":2")
                ? "[{\"id\":\"s1\",\"type\":1,\"url\":\"http://cdn/s1.jpg\",\"isCanView\":false}]" : "[]"));
        // The pay reply's boolVal true is what should turn the page to unlocked after the click.
        Backend.INSTANCE.reply("callme_pay", "userInfoPrivateResPay", "{\"boolVal\":true}", 0, "");
        PersonalPageActivity profile = openProfile();
        ((RecyclerView) profile.findViewById(R.id.anchorGarlleryRv_other)).getChildAt(0).performClick();
        ClientGalleryBrowserActivity browser = Robolectric.buildActivity(ClientGalleryBrowserActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first laid-out page of the browser's inner RecyclerView, which holds photo s1.
        View page = ((RecyclerView) ((ViewPager2) browser.findViewById(R.id.browserVp2)).getChildAt(0)).getChildAt(0);
        assertEquals("shown locked", View.VISIBLE, page.findViewById(R.id.lock_tips).getVisibility());
        page.findViewById(R.id.lock_click_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unlock request must name the photo by its id, s1.
        assertTrue(Backend.INSTANCE.lastRequest("callme_pay", "userInfoPrivateResPay").getJson().contains("\"resId\":\"s1\""));
        assertEquals("shown unlocked", View.GONE, page.findViewById(R.id.lock_tips).getVisibility());
    }
}
