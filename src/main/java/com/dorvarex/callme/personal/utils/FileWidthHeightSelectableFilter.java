/*
 * Image-selector filter that hides small or landscape items of type 1 and lets every item that is
 * shown be enabled and selected.
 */
package com.dorvarex.callme.personal.utils;

import android.content.Context;

import com.dralavo.imgselector.filter.SelectableFilter;
import com.dralavo.imgselector.loader.LocalResource;

import java.util.List;

public final class FileWidthHeightSelectableFilter extends SelectableFilter {

    @Override
    public boolean isVisibility(LocalResource localResource) {
        // Other types skip these checks. Example: 1080x1920 shows; 1920x1080 hides (wider than
        // tall); 99x500 hides (width under 100); 100x100 shows.
        if (localResource.type == 1) {
            //文件宽或高小于100不显示;文件宽大于高，文件不显示
            if ((localResource.width < 100)
                    || (localResource.height < 100)
                    || (localResource.width > localResource.height)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        return true;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedLocalResourceList, LocalResource waitSelectLocalResource) {
        return true;
    }
}
