/*
 * Provides small conversions for the selector: a select mode to a loader type through LoaderTypes,
 * a format name to Bitmap.CompressFormat, and a new crop output file in the image compress folder.
 */
package com.dralavo.imgselector.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralavo.imgselector.compress.CompressFileHelper;
import com.dralavo.imgselector.config.LoaderTypes;

import java.io.File;

public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static int toLoadType(int selectMode) {
        return LoaderTypes.getLoaderType(selectMode);
    }

    public static Bitmap.CompressFormat toOutputFormat(String format) {
        // The name must match an enum constant exactly, such as "JPEG" or "PNG". Any other string
        // throws IllegalArgumentException, and null throws NullPointerException.
        return Bitmap.CompressFormat.valueOf(format);
    }

    /** A new file in the image folder for a cropped picture, named for its format. */
    public static File createCropOutputFile(Context context, Bitmap.CompressFormat format) {
        File dir = new File(CompressFileHelper.getImageCompressDir(context));
        // The result of mkdirs is ignored; a folder that already exists is fine.
        dir.mkdirs();
        // Every format other than PNG, WEBP included, gets the .jpg extension.
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        return new File(dir, CompressFileHelper.createFileNamePrefix() + "_crop" + extension);
    }
}
