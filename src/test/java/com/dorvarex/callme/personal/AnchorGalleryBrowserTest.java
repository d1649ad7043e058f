/*
 * Opens the gallery browser on the signed-in user's own album with one photo and recreates it as a
 * rotation would. Every rebuilt preview page must show the rejected review state. The photo's
 * opStatus of 2 is the value this test pairs with R.string.rejected. tearDown removes the account
 * model, a static singleton set inside the test.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity;
import com.dorvarex.callme.personal.api.bean.Resource;
import com.dorvarex.callme.personal.fragment.AnchorGalleryPreviewItemFragment;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;

/** The browser of my own album photos, with each photo's review state. */
@RunWith(RobolectricTestRunner.class)
public class AnchorGalleryBrowserTest {

    @After
    public void tearDown() {
        AccountProvider.INSTANCE.setModel(null);
    }

    @Test
    public void photoPageKeepsItsPhotoWhenTheScreenIsRecreated() {
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        // The signed-in uid 7 equals the anchor_uid extra, so the album is the user's own.
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
        Resource photo = new Resource();
        photo.setId("p1");
        photo.setType(1);
        photo.setUrl("http://cdn/p.jpg");
        // The review state checked after recreation.
        photo.setOpStatus(2);
        ArrayList<Resource> photos = new ArrayList<>();
        photos.add(photo);
        // The photo list goes in "resource_list" as parcelables, next to "anchor_uid".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorGalleryBrowserActivity.class)
                .putParcelableArrayListExtra("resource_list", photos)
                .putExtra("anchor_uid", 7L);
        ActivityController<AnchorGalleryBrowserActivity> controller =
                Robolectric.buildActivity(AnchorGalleryBrowserActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // as after a rotation: the system rebuilds the pages from their saved state
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        int pages = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // Only pages that have a view are checked and counted.
            if (fragment instanceof AnchorGalleryPreviewItemFragment && fragment.getView() != null) {
                pages++;
                assertEquals(controller.get().getString(R.string.rejected),
                        ((TextView) fragment.requireView().findViewById(R.id.review_state_tv)).getText().toString());
            }
        }
        // At least one page must have been rebuilt, or the loop checked nothing.
        assertTrue(pages > 0);
    }
}
