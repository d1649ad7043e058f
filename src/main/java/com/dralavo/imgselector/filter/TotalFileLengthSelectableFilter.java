/*
 * Every item stays visible. An item larger than maxLength on its own is disabled. An item may join
 * the selection only while its size plus the sizes of the already selected items stays within
 * maxLength.
 */
package com.dralavo.imgselector.filter;

import android.content.Context;

import com.dralavo.imgselector.loader.LocalResource;

import java.util.List;

/** Lets the selected files together weigh at most maxLength bytes; a single file above it is disabled. */
public class TotalFileLengthSelectableFilter extends SelectableFilter {
    private final long maxLength;

    public TotalFileLengthSelectableFilter(long maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public boolean isVisibility(LocalResource localResource) {
        return true;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        return localResource.fileLength <= maxLength;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedLocalResourceList,
            LocalResource waitSelectLocalResource) {
        // The candidate is added to the sum of the selection. With maxLength 10 MB and 4 MB plus 5
        // MB already chosen, a 2 MB candidate gives 11 MB and is refused. An item that is already
        // in the list would be counted twice.
        long total = waitSelectLocalResource.fileLength;
        for (LocalResource res : selectedLocalResourceList) {
            total += res.fileLength;
        }
        return total <= maxLength;
    }
}
