/*
 * Opens the apply-anchor form for signed-in user 7 through the apply service and checks two flows
 * on it. Saving the signature sends updateUserInfo, whose canned reply lists no unset fields, and
 * this enables the apply button. Applying then sends anchorApply true, and the review view shows
 * the uid. The language page is a fragment tagged "EditLanguageFragment" whose title must sit
 * below the status bar. openApplyForm sets the static account model and backend reply that
 * tearDown resets.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvarex.callme.framework.util.ScreenUtil;
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity;
import com.dorvarex.callme.personal.api.IApplyAnchorService;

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

/** Apply to become an anchor once the profile is complete, then see the review page. */
@RunWith(RobolectricTestRunner.class)
public class ApplyAnchorTest {

    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
        AccountProvider.INSTANCE.setModel(null);
    }

    private static ApplyAnchorActivity openApplyForm() {
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
        // This one reply answers every updateUserInfo call, both the signature save and the apply;
        // an empty unsetBasicInfos marks the profile complete.
        Backend.INSTANCE.reply("callme_user", "updateUserInfo",
                "{\"uid\":7,\"signature\":\"Hi there\",\"unsetBasicInfos\":[]}", 0, "");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The service starts the form from the caller; the recorded intent is then used to build
        // it.
        ServiceAxis.getService(IApplyAnchorService.class).toApplyAnchor(caller, false, false);
        ApplyAnchorActivity activity = Robolectric.buildActivity(ApplyAnchorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void completedProfileEnablesApplyAndSubmittingShowsReview() {
        ApplyAnchorActivity activity = openApplyForm();
        Button apply = activity.findViewById(R.id.apply_anchor_btn);
        // The button starts disabled before any profile field is saved.
        assertFalse(apply.isEnabled());

        // Fill the signature: the server's answer lists nothing left unset.
        activity.findViewById(R.id.personal_page_preference_signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.page_edit_text_et)).setText("Hi there");
        // Confirms the edit, which sends updateUserInfo and gets the canned answer.
        activity.findViewById(R.id.edit_text_completed_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(apply.isEnabled());

        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // lastRequest holds the latest call, which here is the apply.
        String sent = Backend.INSTANCE.lastRequest("callme_user", "updateUserInfo").getJson();
        assertTrue(sent, sent.contains("\"anchorApply\":true"));
        // The review view shows the uid of the signed-in account.
        assertEquals("UID: 7", ((TextView) activity.findViewById(R.id.uIDTv)).getText().toString());
    }

    @Test
    public void languagePageOpensFromTheApplyFormBelowTheStatusBar() {
        ApplyAnchorActivity activity = openApplyForm();
        activity.findViewById(R.id.personal_page_preference_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View title = activity.getSupportFragmentManager().findFragmentByTag("EditLanguageFragment").getView().findViewById(R.id.title);
        // The title's top margin must equal the status bar height that ScreenUtil reads for this
        // activity.
        assertEquals(ScreenUtil.INSTANCE.readStatusBarHeight(activity), ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).topMargin);
    }
}
