/*
 * Test helpers that render a laid-out view into a PNG file and print a view tree as indented text.
 * The launcher calls dump and then save on an activity's decor view.
 */
package com.dorvarex.callme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class Screenshots {
    private Screenshots() {}

    static File save(View root, String path) throws IOException {
        // The size comes from the last layout. A view never laid out has zero width or height, and
        // createBitmap throws for that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // surefire runs in target/ (see pom: workingDirectory) and passes screenshot.dir
        File file = new File(System.getProperty("screenshot.dir", "target"), path);
        // The path may contain subdirectories, so the parents are created first. The mkdirs result
        // is ignored because it is also false when the directory already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void dump(View v, int depth, StringBuilder sb) {
        // Two spaces per level: for example, a grandchild of the root, at depth 2, gets four
        // spaces.
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry, such as one set in code, makes the lookup throw, so
            // the id is printed in hex instead.
            try { sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Exception ignored) { sb.append(" id=0x").append(Integer.toHexString(v.getId())); }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof android.widget.TextView) {
            sb.append(" text=\"").append(((android.widget.TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
