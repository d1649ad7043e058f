package com.dralavo.imgselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.personal.activity.PersonalAlbumActivity;
import com.dralavo.imgselector.loader.LocalResource;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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

/** The album page's "add" opens the selector, which lists the phone's photos; the one tapped and confirmed goes back. */
@RunWith(RobolectricTestRunner.class)
public class ResourceSelectorTest {
    static File photo;

    /** The device's media store: one portrait photo, no videos. */
    public static class OnePhotoMediaStore extends com.dorvarex.callme.photopick.PhotoPickTest.OnePhotoMediaStore {
        @Override
        protected boolean lists(Uri uri) {
            return uri.toString().contains("images");
        }

        @Override
        protected Object value(String column) {
            switch (column) {
                case MediaStore.Images.Media.DATA: return photo.getPath();
                case MediaStore.Images.Media.MIME_TYPE: return "image/png";
                case MediaStore.Images.Media.WIDTH: return 120;
                case MediaStore.Images.Media.HEIGHT: return 200;
                case MediaStore.Images.Media.SIZE: return photo.length();
                default: return 0;
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File camera = new File(app.getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        photo = new File(camera, "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(OnePhotoMediaStore.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        AccountProvider.INSTANCE.setModel(null);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tappedPhotoIsHandedBack() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalAlbumActivity.Companion.start(caller, null, false);
        PersonalAlbumActivity album = Robolectric.buildActivity(PersonalAlbumActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        album.findViewById(com.dorvarex.callme.personal.R.id.empty_album_btn_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        selector.findViewById(R.id.bottom_confirm_tv).performClick();
        idleUntil(selector::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        ArrayList<LocalResource> picked = ResourceSelectorAPI.parseResult(Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(LocalResource.TYPE_PIC, picked.get(0).type);
        assertTrue(picked.get(0).path, new File(picked.get(0).path).length() > 0);
    }
}
