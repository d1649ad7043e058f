/*
 * Runs the invite flow from start to end. toShareApp, called from a plain activity, starts an
 * intent, and the test builds ShareInviteActivity from that intent. The page is filled from the
 * getSpreadInviteInfo reply. The test clicks the invite button and then the SMS icon in the dialog
 * that opens, and checks that the SENDTO intent carries the code. It then opens the fill-code
 * dialog, types a friend's code and confirms, checking the bindInviteCode request body and the
 * toast. The main looper is idled after each click so posted work and fragment commits finish
 * before the next view lookup.
 */
package com.dorvarex.callme.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.R;
import com.dorvarex.callme.share.activity.ShareInviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The invite page shows the user's code, shares it by SMS, and binds the code of a friend. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    @Test
    public void invitePageSharesItsCodeAndBindsAFriendsCode() {
        // Both replies are set before the page is built, because setup runs its lifecycle at once.
        // The inviteCode AB12 and successCount 2 in this reply are the values asserted later in
        // the code and count views.
        Backend.reply("callme_user", "getSpreadInviteInfo", "{\"uid\":1,\"chargeTargetText\":\"$10\",\"bonusCoin\":50,"
                + "\"inviteCode\":\"AB12\",\"alreadyGainCoin\":100,\"successCount\":2,\"bindCode\":\"\"}");
        Backend.reply("callme_user", "bindInviteCode", "{\"bound\":true}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceAxis.getService(IShareService.class).toShareApp(from);
        // The share service only starts an intent from the plain activity, so the test takes that
        // intent and builds the invite page from it; the page therefore gets whatever extras the
        // service added.
        Intent started = shadowOf(from).getNextStartedActivity();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(ShareInviteActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("AB12", ((TextView) page.findViewById(R.id.tv_invite_referral_code)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_referral_count)).getText().toString());

        page.findViewById(R.id.tvBtn_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The invite button's dialog is a child of the page's fragment, so it is found through
        // dialog(page) and not through the activity's own fragment manager.
        dialog(page).getView().findViewById(ShareResourceIds.id.iv_invite_sms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Only a substring is checked, so any wording of the SMS text passes as long as it
        // contains the page's code.
        assertTrue(sms.getStringExtra("sms_body").contains("AB12"));

        page.findViewById(R.id.iv_have_referral_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fill = dialog(page);
        ((EditText) fill.getView().findViewById(ShareResourceIds.id.edt_fill_referral_value)).setText("XY99");
        fill.getView().findViewById(ShareResourceIds.id.tvBtn_fill_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The bind request body must hold only the typed code, which shows the value comes from
        // the EditText and not from the earlier reply.
        assertEquals("{\"inviteCode\":\"XY99\"}", Backend.lastRequest("callme_user", "bindInviteCode").getJson());
        assertEquals("Invite code bound", ShadowToast.getTextOfLatestToast());
    }

    /** The dialog the page shows last (the page's dialogs are its fragment's children). */
    private static Fragment dialog(FragmentActivity page) {
        // Stays null when no added child dialog exists; the caller would then have no view to
        // search.
        Fragment shown = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // Later matches overwrite earlier ones, so the last added dialog in the order of
                // iteration is returned.
                if (child instanceof DialogFragment && child.isAdded()) shown = child;
            }
        }
        return shown;
    }
}
