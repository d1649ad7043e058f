/*
 * Filters items by file suffix. Visibility, enabling and selectability all return the same answer,
 * from a case-insensitive test of the item's path against the suffix list. The mode decides
 * whether a match keeps the item or drops it.
 */
package com.dralavo.imgselector.filter;

import android.content.Context;

import com.dralavo.imgselector.loader.LocalResource;

import java.util.List;
import java.util.Locale;

/** Shows only files whose suffix is in the list (mode INCLUDE) or only those whose suffix is not (mode EXCLUDE). */
public class FileTypeSelectableFilter extends SelectableFilter {
    public static final int EXCLUDE = 0;
    public static final int INCLUDE = 1;

    private final int mode;
    private final String[] suffixes;

    public FileTypeSelectableFilter(int mode, String... suffixes) {
        this.mode = mode;
        this.suffixes = suffixes;
    }

    @Override
    public boolean isVisibility(LocalResource localResource) {
        // A null path becomes empty and matches no suffix, so the item is hidden under INCLUDE and
        // shown under EXCLUDE.
        String path = localResource.path == null ? "" : localResource.path.toLowerCase(Locale.US);
        boolean listed = false;
        for (String suffix : suffixes) {
            // Suffixes are given without the dot. The dot is added here, so "jpg" matches "a.JPG"
            // but not "ajpg".
            if (path.endsWith("." + suffix.toLowerCase(Locale.US))) {
                listed = true;
                break;
            }
        }
        // Any mode value other than INCLUDE behaves as EXCLUDE. Under INCLUDE a listed file gives
        // true; under EXCLUDE the same file gives false.
        return listed == (mode == INCLUDE);
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        return isVisibility(localResource);
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedLocalResourceList,
            LocalResource waitSelectLocalResource) {
        return isVisibility(waitSelectLocalResource);
    }
}
