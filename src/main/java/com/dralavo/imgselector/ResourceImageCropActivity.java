/*
 * Does its whole work inside onCreate, with no layout: it reads the source, output and options
 * from the intent that start built, crops synchronously on the main thread, sets the result and
 * finishes.
 */
package com.dralavo.imgselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * Crops a picture to the asked aspect (centred) and size, writes it to the output uri and
 * finishes with RESULT_OK; RESULT_CANCELED when the picture cannot be read or written.
 */
public class ResourceImageCropActivity extends Activity {
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_OUTPUT = "output";
    private static final String EXTRA_OPTION = "option";

    public static class CropOption implements Serializable {
        public int aspectX;
        public int aspectY;
        public int outputX;
        public int outputY;
        public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    }

    /**
     * Source and output travel as Parcelable uri extras and the option as a Serializable one; the
     * result goes back to the given fragment under requestCode.
     */
    public static void start(Fragment fragment, Uri source, Uri output, CropOption option, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), ResourceImageCropActivity.class)
                .putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, output).putExtra(EXTRA_OPTION, option);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE);
        Uri output = getIntent().getParcelableExtra(EXTRA_OUTPUT);
        CropOption option = (CropOption) getIntent().getSerializableExtra(EXTRA_OPTION);
        setResult(crop(source, output, option) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean crop(Uri source, Uri output, CropOption option) {
        // The source uri is read through its path as a plain file, so it must name a file this app
        // can open; anything else decodes to null and cancels.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) return false;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (option.aspectX > 0 && option.aspectY > 0) {
            // the largest centred part of the asked aspect
            width = Math.min(width, bitmap.getHeight() * option.aspectX / option.aspectY);
            height = Math.min(height, width * option.aspectY / option.aspectX);
        }
        // The offsets halve the leftover width and height, centring the cut; without an aspect
        // both are zero and the whole picture is kept.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        if (option.outputX > 0 && option.outputY > 0) {
            // Both output sizes must be positive to scale; the result is stretched to exactly
            // outputX by outputY, not fitted inside it.
            cropped = Bitmap.createScaledBitmap(cropped, option.outputX, option.outputY, true);
        }
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // Quality 90, which lossless formats such as PNG ignore; any failure to open or write
            // the output cancels instead of finishing OK.
            return cropped.compress(option.outputFormat, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
