/*
 * Drives the personal edit screen end to end under Robolectric. setUp signs in user 7, registers
 * the profile reply, launches the edit page through the personal page service and keeps the page's
 * root view. Each test registers the updateUserInfo reply before clicking, opens a sub-page
 * fragment found by its tag, and submits it. It then idles the main looper so queued work runs,
 * and checks the request JSON and the row summary or the toast. tearDown resets the backend and
 * clears the account model, so no reply or account carries into the next test.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.widget.SettingPreference;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.callme.personal.api.IPersonalPageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Edit my profile from the edit page; the change is sent and the page shows it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * The host activity; tests use its fragment manager to find each sub-page fragment by tag.
     */
    private FragmentActivity activity;
    /**
     * Root view of the EditPageFragment, which summary() reads rows from, so it can only be taken
     * after setUp has idled the looper.
     */
    private View editPage;

    @Before
    public void setUp() {
        // The account model is set before updateCurrentAccount is called, and tearDown sets it
        // back to null.
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
        // The nickname "Old" in this reply is the value the first test expects the nickname row to
        // show before any edit.
        Backend.INSTANCE.reply("callme_user", "getUserInfo",
                "{\"uid\":7,\"nickname\":\"Old\",\"unsetBasicInfos\":[]}", 0, "");
        // A plain activity plays the caller so the intent the service starts can be captured with
        // getNextStartedActivity and used to build the real PersonalPageActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceAxis.getService(IPersonalPageService.class).toPersonalEditPage(caller);
        activity = Robolectric.buildActivity(PersonalPageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Running queued main-looper work lets the edit fragment be added and the profile reply be
        // applied; without it the tag lookup below could return null.
        shadowOf(Looper.getMainLooper()).idle();
        editPage = activity.getSupportFragmentManager().findFragmentByTag("EditPageFragment").getView();
    }

    @After
    public void tearDown() {
        // Clears registered replies and recorded requests so lastRequest in one test never sees
        // another test's traffic.
        Backend.INSTANCE.reset();
        AccountProvider.INSTANCE.setModel(null);
    }

    /**
     * Reads the summary text of one edit row; the id must belong to a SettingPreference or the
     * cast throws.
     */
    private String summary(int rowId) {
        return ((SettingPreference) editPage.findViewById(rowId)).getSummary();
    }

    @Test
    public void nicknameEditIsSentAndShown() {
        assertEquals("Old", summary(R.id.personal_page_preference_nickname));
        // The reply must be registered before the completed button is clicked, since that click
        // sends the update request.
        Backend.INSTANCE.reply("callme_user", "updateUserInfo",
                "{\"uid\":7,\"nickname\":\"Neo\",\"unsetBasicInfos\":[]}", 0, "");

        editPage.findViewById(R.id.personal_page_preference_nickname).performClick();
        // Idling after the row click lets the nickname fragment be committed, so the tag lookup
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        View nicknamePage = activity.getSupportFragmentManager().findFragmentByTag("EditNickNameFragment").getView();
        ((EditText) nicknamePage.findViewById(R.id.page_edit_text_et)).setText("Neo");
        nicknamePage.findViewById(R.id.edit_text_completed_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = Backend.INSTANCE.lastRequest("callme_user", "updateUserInfo").getJson();
        // Passing the sent JSON as the message prints the whole request when the substring is
        // missing.
        assertTrue(sent, sent.contains("\"nickname\":\"Neo\""));
        assertEquals("Neo", summary(R.id.personal_page_preference_nickname));
    }

    @Test
    public void chosenLanguageIsSentAndShown() {
        Backend.INSTANCE.reply("callme_user", "updateUserInfo",
                "{\"uid\":7,\"nickname\":\"Old\",\"languages\":[\"English\"],\"unsetBasicInfos\":[]}", 0, "");

        editPage.findViewById(R.id.personal_page_preference_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View languagePage = activity.getSupportFragmentManager().findFragmentByTag("EditLanguageFragment").getView();
        RecyclerView list = languagePage.findViewById(R.id.edit_list_rv);
        // Measuring and laying out the list in a 480 by 2000 box makes the RecyclerView bind its
        // first rows; without a layout, findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The assertions below require the list's first item to be the language sent and shown as
        // "English".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        languagePage.findViewById(R.id.edit_choose_completed_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = Backend.INSTANCE.lastRequest("callme_user", "updateUserInfo").getJson();
        assertTrue(sent, sent.contains("\"languages\":[\"English\"]"));
        assertEquals("English", summary(R.id.personal_page_preference_language));
    }

    @Test
    public void failedSignatureSaveTellsTheUser() {
        // A 500 code with a message makes the update fail; the test expects the app's own network
        // error string, not the server message.
        Backend.INSTANCE.reply("callme_user", "updateUserInfo", "{}", 500, "server error");

        editPage.findViewById(R.id.personal_page_preference_signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View signaturePage = activity.getSupportFragmentManager().findFragmentByTag("EditSignatureFragment").getView();
        ((EditText) signaturePage.findViewById(R.id.page_edit_text_et)).setText("Hello");
        signaturePage.findViewById(R.id.edit_text_completed_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the most recent toast is compared, so a later toast would hide this one.
        assertEquals(activity.getString(R.string.home_net_work_error_1), ShadowToast.getTextOfLatestToast());
    }
}
