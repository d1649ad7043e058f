/*
 * Calls checkUpdateNormal twice on a plain activity. First no update is offered and no
 * "update_found" fragment must appear. Then an UpdateEntity is passed to d.setOfferedUpdate, and
 * the check must add a platform DialogFragment under that tag whose AlertDialog shows the entity's
 * message. Clicking the positive button must start an activity whose data is the entity's download
 * address. The main looper is idled after each step so the check's result and the fragment commit
 * have run.
 */
package com.dorvarex.callme.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.duowan.appupdatelib.bean.UpdateEntity;
import com.duowan.appupdatelib.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.ServiceAxis;

/** Checking for an update from settings shows the offered version, whose button opens its download page. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The warning is suppressed because the dialog is looked up through the deprecated framework
     * getFragmentManager and android.app.DialogFragment.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void offeredVersionIsShownAndItsButtonOpensTheDownload() {
        IUpdateService update = ServiceAxis.getService(IUpdateService.class);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();

        update.checkUpdateNormal(settings);
        shadowOf(Looper.getMainLooper()).idle();
        // With no update offered, the same check must leave no dialog behind.
        assertNull(settings.getFragmentManager().findFragmentByTag("update_found")); // up to date

        // The second and third values of the entity are asserted below as the dialog's message and
        // as the data of the opened intent.
        d.setOfferedUpdate(new UpdateEntity("2.0.0", "Faster calls", "https://play.google.com/store/apps/details?id=x"));
        update.checkUpdateNormal(settings);
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment found = (DialogFragment) settings.getFragmentManager().findFragmentByTag("update_found");
        AlertDialog dialog = (AlertDialog) found.getDialog();
        assertEquals("Faster calls", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the settings activity's shadow, so the button must start it from
        // that activity.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=x", opened.getDataString());
    }
}
