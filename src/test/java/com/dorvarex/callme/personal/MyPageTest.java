package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.personal.fragment.MyFragment;
import com.dorvarex.callme.personal.widget.PersonalPageItemView;
import com.dorvarex.hostclient.home.UserHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.service.backend.Backend;

/** My "Me" page, the user home's mine tab, as the backend describes me. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Before
    public void setUp() {
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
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
        AccountProvider.INSTANCE.setModel(null);
    }

    private View openMineTab() {
        UserHomeActivity.IntentLauncher.startHome(RuntimeEnvironment.getApplication(), null, "mine", false);
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
}
