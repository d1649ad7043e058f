/*
 * Signs in user 7, opens the album screen from a plain caller and taps the empty-album button to
 * reach the resource selector. A picked photo is then fed back as the selector's result. The
 * backend fake answers the upload-token and addResources calls. The test alternates draining the
 * looper with short sleeps until addResources has been requested. setUp installs the account
 * model; tearDown resets the backend and removes the model, both being static.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorvarex.callme.personal.activity.PersonalAlbumActivity;
import com.dralavo.imgselector.ResourceSelectorActivity;
import com.dralavo.imgselector.loader.LocalResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.service.backend.Backend;

/** A photo picked in the selector is uploaded to cloud storage and added to my album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumUploadTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The account model is set before updateCurrentAccount, so the account is held by that
        // model.
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
        // Read access to storage is granted up front for the selector path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
        AccountProvider.INSTANCE.setModel(null);
    }

    @Test
    public void pickedPhotoIsUploadedAndAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.INSTANCE.reply("callme_user", "genUserUploadToken",
                "{\"token\":\"t1\",\"fileName\":\"avatar/7_a.jpg\",\"cdnDomain\":\"\"}", 0, "");
        Backend.INSTANCE.reply("callme_user", "addResources", "[{\"id\":\"r1\",\"opStatus\":0}]", 0, "");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start records the intent on the caller; the next step builds the album screen from that
        // intent.
        PersonalAlbumActivity.Companion.start(caller, null, false);
        PersonalAlbumActivity activity = Robolectric.buildActivity(PersonalAlbumActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.empty_album_btn_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertNotNull(selector);
        assertEquals(ResourceSelectorActivity.class.getName(), selector.getComponent().getClassName());

        // What the selector hands back: the photo picked on the phone.
        File photo = new File(app.getCacheDir(), "a.jpg");
        // Three bytes, so the picked file exists and has content.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(photo));
        // The result goes under "select_result" with RESULT_OK, as the album screen reads it from
        // the selector.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));

        // Up to 300 rounds of a drain and a 10 ms sleep, about 3 s, interleaved so that work
        // posted back to the main thread can also run.
        for (int i = 0; i < 300 && Backend.INSTANCE.lastRequest("callme_user", "addResources") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String added = Backend.INSTANCE.lastRequest("callme_user", "addResources").getJson();
        // The file name from the token reply is the one added to the album.
        assertTrue(added, added.contains("avatar/7_a.jpg"));
        // The upload leaves a "cos" directory under the app's files directory.
        assertTrue(new File(app.getFilesDir(), "cos").isDirectory());
    }
}
