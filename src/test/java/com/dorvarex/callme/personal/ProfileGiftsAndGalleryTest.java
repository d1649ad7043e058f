package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.selnovel.live.gift.RevenueTestSupport;
import com.yy.mobile.framework.revenuesdk.RevenueStore;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Reply;

/** Issue 13 on another user's profile: job 5, the gifts she received, side by side; job 12, a photo opens on its page in the gallery browser. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGiftsAndGalleryTest {

    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
        RevenueStore.clear();
        AccountProvider.INSTANCE.setModel(null);
    }

    /** Opens user 42's profile as the app does. */
    private static PersonalPageActivity openProfile() {
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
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
        RevenueStore.receivedGifts.put(42L, new ArrayList<>(Arrays.asList(
                RevenueTestSupport.gift(7, "Rose", 10), RevenueTestSupport.gift(8, "Ring", 20))));
        RecyclerView gifts = openProfile().findViewById(R.id.personal_page_gift_list);
        assertEquals(2, gifts.getAdapter().getItemCount());
        assertEquals("both fit in the row", 2, gifts.getChildCount());
    }

    @Test
    public void tappedPhotoOpensOnItsPageInTheBrowser() {
        // her public album has one photo (the private one is empty)
        Backend.INSTANCE.answer("callme_user", "getAlbum", r -> Reply.data(r.getJson().contains("\"category\":1")
                ? "[{\"id\":\"p1\",\"type\":1,\"url\":\"http://cdn/p1.jpg\",\"isCanView\":true}]" : "[]"));
        PersonalPageActivity profile = openProfile();
        ViewPager photos = profile.findViewById(R.id.personal_page_photos_pg);
        photos.getChildAt(0).performClick();
        ClientGalleryBrowserActivity browser = Robolectric.buildActivity(ClientGalleryBrowserActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView pages = (RecyclerView) ((ViewPager2) browser.findViewById(R.id.browserVp2)).getChildAt(0);
        assertEquals("the photo's page is shown", 1, pages.getChildCount());
        assertTrue(pages.getChildAt(0).getHeight() > 0);
    }
}
