/*
 * Runs in one of two modes chosen by the ALBUM extra. The grid mode puts a
 * ResourceSelectorFragment built from the CONFIG extra into the content view and waits for its
 * onReturnResult. The album mode starts a system content picker, copies each returned item into
 * the app's compress folders on a pool thread and returns the copies through the same
 * onReturnResult, which sets RESULT_OK and finishes.
 */
package com.dralavo.imgselector;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.imgselector.compress.CompressFileHelper;
import com.dralavo.imgselector.loader.LocalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Hosts ResourceSelectorFragment and hands the picked items back to the caller under
 * "select_result". Started for the album, it opens the phone's album app instead and hands back
 * copies of the items picked there.
 */
public class ResourceSelectorActivity extends FragmentActivity implements RSCallback {
    static final String EXTRA_CONFIG = "CONFIG";
    static final String EXTRA_ALBUM = "ALBUM";
    /**
     * Code of the album picker's request; other results are left to super.
     */
    private static final int RQ_ALBUM = 1;

    /**
     * Stays null in album mode, so back presses then go straight to the platform.
     */
    private ResourceSelectorFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_ALBUM, false)) {
            // Only on first creation: after a recreation the picker started before is still open
            // and its result still comes back here.
            if (savedInstanceState == null) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"})
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pick, RQ_ALBUM);
            }
        } else if (savedInstanceState == null) {
            fragment = ResourceSelectorFragment.newInstance(
                    (ResourceConfig) getIntent().getSerializableExtra(EXTRA_CONFIG));
            // Placed in android.R.id.content, so on recreation the fragment manager restores it
            // and the branch below only finds it again.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment).commit();
        } else {
            fragment = (ResourceSelectorFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RQ_ALBUM) return;
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // A multi-pick comes back as ClipData, a single pick as the intent's data; if neither is
        // there the list stays empty and an empty result still goes back as RESULT_OK.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<LocalResource> result = new ArrayList<>();
        // The copies are made off the main thread; the result goes back on it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            for (Uri uri : uris) {
                LocalResource res = copyToCache(uri);
                // An item that could not be copied is left out, so the result may hold fewer items
                // than were picked.
                if (res != null) result.add(res);
            }
            runOnUiThread(() -> onReturnResult(result));
        });
    }

    /** The album item as a file of this app, typed by its mime type; null when it cannot be read. */
    private LocalResource copyToCache(Uri uri) {
        // A null or non-video type makes the item an image.
        String mime = getContentResolver().getType(uri);
        boolean video = mime != null && mime.startsWith("video/");
        File dir = new File(video ? CompressFileHelper.getVideoCompressDir(this)
                : CompressFileHelper.getImageCompressDir(this));
        dir.mkdirs();
        // The name is a fresh prefix, "_" and the uri's last path segment; a uri with no path
        // segment gives "null" as that part.
        File file = new File(dir, CompressFileHelper.createFileNamePrefix() + "_"
                + new File(String.valueOf(uri.getLastPathSegment())).getName());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes; a null input stream or any
            // IO error lands in the catch and drops the item.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            return null;
        }
        // Videos keep the source uri as a string alongside the copy; images keep only the copy.
        return video ? LocalResource.createVideoTypeLocalResource(file, uri.toString())
                : LocalResource.createImageTypeLocalResource(file);
    }

    @Override
    public void onReturnResult(ArrayList<LocalResource> result) {
        setResult(RESULT_OK, new Intent().putExtra(ResourceSelectorAPI.SELECT_RESULT, result));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first go at a back press; only when it does not take it does the
        // activity go back as usual.
        if (fragment == null || !fragment.handleBackPressed()) super.onBackPressed();
    }
}
