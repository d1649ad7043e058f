/*
 * Walks the album pick flow under Robolectric. A content provider registered for the media store
 * authority returns one camera photo, and the pick service starts the album list. Tapping the
 * album starts the photo grid, and tapping the photo sets the grid's result. That result is handed
 * back to the album activity by hand, which must then finish with RESULT_OK and the photo's path.
 * waitForItems copes with rows loaded off the main thread by sleeping, idling and laying out until
 * children appear.
 */
package com.dorvarex.callme.photopick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvarex.callme.photopick.impl.PhotoPickServiceImpl;
import com.dorvarex.callme.photopick.utils.PhotoPickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

/** Pick a photo from an album; its path comes back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    /** The device's media store: one picture in the "Camera" album. */
    public static class OnePhotoMediaStore extends ContentProvider {
        /** Whether the one row is listed for this uri. */
        protected boolean lists(Uri uri) {
            // The row is listed for every uri; lists is protected, so a subclass can narrow it.
            return true;
        }

        /** The one row's value in a column. */
        protected Object value(String column) {
            // Any column not named here, such as an id or a date, gets 1L.
            switch (column) {
                case MediaStore.Images.Media.DATA: return "/sdcard/DCIM/beach.jpg";
                case MediaStore.Images.Media.BUCKET_ID: return "7";
                case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: return "Camera";
                default: return 1L;
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the caller's projection, so the row below is filled in
            // that same order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // An uri that is not listed gets an empty cursor that still has the requested columns.
            if (!lists(uri)) return cursor;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = value(projection[i]);
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedPhotoReturnsToTheCaller() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to this
        // provider.
        Robolectric.setupContentProvider(OnePhotoMediaStore.class, MediaStore.AUTHORITY);
        Activity editPage = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the album method from the edit page with request code 2010; the intent it starts
        // is captured next.
        PhotoPickServiceImpl.INSTANCE.takePhoto(editPage, null, 2010, PhotoPickUtils.METHOD_ALBUM, 0,
                new ArrayList<>(), 1, 9, false);

        Intent albumIntent = shadowOf(editPage).getNextStartedActivity();
        Activity albums = Robolectric.buildActivity(AlbumPickActivity.class, albumIntent).setup().get();
        AdapterView<?> albumList = waitForItems(albums.findViewById(com.dorvarex.callme.R.id.listview));
        // Position 0 is the only album, "Camera", whose click starts the photo grid.
        albumList.performItemClick(albumList.getChildAt(0), 0, 0);

        Intent photosIntent = shadowOf(albums).getNextStartedActivity();
        ActivityController<PhotoPickActivity> photos = Robolectric.buildActivity(PhotoPickActivity.class, photosIntent).setup();
        AdapterView<?> grid = waitForItems(((ViewGroup) photos.get().findViewById(android.R.id.content)).getChildAt(0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The grid's result code and intent are delivered to the album activity by hand, because
        // activities built separately in Robolectric do not pass results to each other.
        Intent picked = shadowOf(photos.get()).getResultIntent();
        shadowOf(albums).receiveResult(photosIntent, shadowOf(photos.get()).getResultCode(), picked);

        // The album activity must pass the picked path through as its own result.
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertEquals(Collections.singletonList("/sdcard/DCIM/beach.jpg"),
                shadowOf(albums).getResultIntent().getStringArrayListExtra(PhotoPickUtils.RESULT_PHOTOS));
    }

    /** The list once its rows, loaded off the main thread, are laid out. */
    private static AdapterView<?> waitForItems(android.view.View view) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) view;
        // Tries at most 250 rounds of 20 ms, about five seconds of real time, and returns the list
        // even if it is still empty, in which case the caller's getChildAt(0) is null.
        for (int i = 0; i < 250 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // A full 1080 by 1920 measure and layout is needed before the adapter view creates its
            // child views.
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }
}
