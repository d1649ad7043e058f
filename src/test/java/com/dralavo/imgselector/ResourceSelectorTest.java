/*
 * Drives the image selector from the album page under Robolectric. setUp signs in user 7, grants
 * storage reading, writes a real 120x200 PNG into the cache's DCIM/Camera folder and installs a
 * fake media store listing it. Each test opens the selector through the empty album's button,
 * waits with idleUntil for the grid to fill, taps tiles and decodes the activity result with
 * ResourceSelectorAPI.parseResult. The first grid tile leads to the phone's album app through a
 * second selector screen; the local items follow it.
 */
package com.dralavo.imgselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.personal.activity.PersonalAlbumActivity;
import com.dralavo.imgselector.loader.LocalResource;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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
    /**
     * Static so the media store classes, which Robolectric creates itself, can read the paths;
     * setUp replaces photo before each test.
     */
    static File photo;
    /**
     * Set only by the clip test, before PhotoAndClipMediaStore is installed to read it.
     */
    static File clip;

    /** The device's media store: one portrait photo, no videos. */
    public static class OnePhotoMediaStore extends com.dorvarex.callme.photopick.PhotoPickTest.OnePhotoMediaStore {
        @Override
        protected boolean lists(Uri uri) {
            // Only URIs containing "images" count as listed, so video queries do not get the
            // photo.
            return uri.toString().contains("images");
        }

        @Override
        protected Object value(String column) {
            switch (column) {
                case MediaStore.Images.Media.DATA: return photo.getPath();
                case MediaStore.Images.Media.MIME_TYPE: return "image/png";
                // 120 by 200 matches the bitmap written in setUp, which makes the photo portrait.
                case MediaStore.Images.Media.WIDTH: return 120;
                case MediaStore.Images.Media.HEIGHT: return 200;
                // The real file length, so the reported size agrees with the PNG on disk.
                case MediaStore.Images.Media.SIZE: return photo.length();
                default: return 0;
            }
        }
    }

    /** The device's media store: the photo and a 3-second clip beside it. */
    public static class PhotoAndClipMediaStore extends OnePhotoMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Anything that is not a video query goes to the one-photo store; only video URIs get
            // the clip row built here.
            if (!uri.toString().contains("video")) return super.query(uri, projection, selection, args, order);
            // The cursor uses the caller's projection, so the values come back in whatever column
            // order the loader asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Video.Media.DATA: row[i] = clip.getPath(); break;
                    case MediaStore.Video.Media.MIME_TYPE: row[i] = "video/mp4"; break;
                    // 3000 milliseconds, the 3-second clip.
                    case MediaStore.Video.Media.DURATION: row[i] = 3000; break;
                    // Any other requested column reads as 0.
                    default: row[i] = 0;
                }
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the account model and a current user with id 7 before any activity starts;
        // tearDown removes the model again.
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test files live in a DCIM/Camera folder under the cache dir; the storage provider
        // test's document id names the same folders.
        File camera = new File(app.getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        photo = new File(camera, "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real PNG, so a handed-back path points to a file with content.
            Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the fake media store under MediaStore's authority; the clip test installs its
        // own store over it.
        Robolectric.setupContentProvider(OnePhotoMediaStore.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        AccountProvider.INSTANCE.setModel(null);
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and draining the main looper each round, so background
     * loads can finish and post their results; after about five seconds it gives up without
     * failing and leaves the assertions to catch it.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The user's empty album offers to add a photo; tapping it opens the selector. */
    private static ResourceSelectorActivity openSelectorFromTheEmptyAlbum() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The album page is started from a plain activity so the started intent can be captured.
        PersonalAlbumActivity.Companion.start(caller, null, false);
        // Robolectric does not launch started activities itself, so each screen is built from the
        // intent its caller recorded.
        PersonalAlbumActivity album = Robolectric.buildActivity(PersonalAlbumActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The click records the selector's intent on the album page, which the return below builds
        // and sets up.
        album.findViewById(com.dorvarex.callme.personal.R.id.empty_album_btn_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tappedPhotoIsHandedBack() throws Exception {
        ResourceSelectorActivity selector = openSelectorFromTheEmptyAlbum();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        // A count of 2 is the first tile plus the one photo; it also waits until position 1 is
        // laid out so the click has a view to land on.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        selector.findViewById(R.id.bottom_confirm_tv).performClick();
        // The result is only read once the selector is finishing.
        idleUntil(selector::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        ArrayList<LocalResource> picked = ResourceSelectorAPI.parseResult(Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(LocalResource.TYPE_PIC, picked.get(0).type);
        // The path is the failure message; a length above 0 shows the handed-back file exists and
        // has content.
        assertTrue(picked.get(0).path, new File(picked.get(0).path).length() > 0);
    }

    /** The selector's first tile opens the phone's album app, which hands back item; returns what the selector's album screen hands on. */
    private static ArrayList<LocalResource> pickInTheAlbumApp(Uri item, InputStream content) throws InterruptedException {
        ResourceSelectorActivity selector = openSelectorFromTheEmptyAlbum();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        // Only the first tile is needed here, so the wait does not depend on the photos loading.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping that tile starts a second selector screen, which in turn starts the phone's
        // album app.
        ResourceSelectorActivity album = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup().get();
        // The resolver returns content when item is opened, standing for the bytes in the album
        // app's storage.
        shadowOf(album.getContentResolver()).registerInputStream(item, content);
        // Delivers the album app's answer as though the user had picked item there.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(item));
        idleUntil(album::isFinishing);
        return ResourceSelectorAPI.parseResult(Activity.RESULT_OK, shadowOf(album).getResultIntent());
    }

    /** The phone's album app hands back a file from its storage provider, whose id names the file's folders too. */
    @Test
    public void fileFromTheStorageProviderIsHandedBack() throws Exception {
        // The document id, URL-decoded, is "primary:DCIM/Camera/beach.png", the same folders and
        // name as setUp's photo.
        Uri file = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2FCamera%2Fbeach.png");
        ArrayList<LocalResource> picked = pickInTheAlbumApp(file, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertEquals(1, picked.size());
        // Three bytes: the handed-back file holds the stream's content, not the PNG from setUp.
        assertEquals(3, new File(picked.get(0).path).length());
    }

    /** The item picked in the phone's album app, a large video maybe, is copied away from the screen's thread. */
    @Test
    public void albumItemIsCopiedOffTheMainThread() throws Exception {
        Uri video = Uri.parse("content://media/external/video/media/12");
        // A one-element array so the anonymous stream can record the thread that reads it.
        Thread[] copier = {null};
        ArrayList<LocalResource> picked = pickInTheAlbumApp(video, new ByteArrayInputStream(new byte[]{1, 2, 3}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each read overwrites the thread, so the last reader is the one checked.
                copier[0] = Thread.currentThread();
                return super.read(b, off, len);
            }
        });

        assertEquals(1, picked.size());
        assertNotEquals(Looper.getMainLooper().getThread(), copier[0]);
    }

    @Test
    public void clipsReloadedAfterAChangeAreListedOnce() throws Exception {
        // The clip sits beside the photo in DCIM/Camera, as its media store row's path says.
        clip = new File(photo.getParentFile(), "waves.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Replaced before the selector opens, so its loaders see the photo and the clip from the
        // start.
        Robolectric.setupContentProvider(PhotoAndClipMediaStore.class, MediaStore.AUTHORITY);
        ResourceSelectorActivity selector = openSelectorFromTheEmptyAlbum();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        // 3 is the first tile, the photo and the clip.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);

        // the media store tells the clips' loader that videos changed; it loads them again
        int[] shown = {0};
        // Registered only after the first load, so the counter sees the reload alone.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown[0]++;
            }
        });
        // The video loader is found by its id TYPE_VIDEO in the fragment shown in the content
        // view; onContentChanged makes it load the clips again.
        LoaderManager.getInstance(selector.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .getLoader(LocalResource.TYPE_VIDEO).onContentChanged();
        idleUntil(() -> shown[0] > 0);

        // Still 3 after the reload: the clip replaces its earlier entry instead of being added
        // twice.
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
