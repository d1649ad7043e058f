/*
 * Carries the selector's options from ResourceSelectorAPI's builder methods, which set the
 * package-private fields, to the screen that reads them through the getters; being Serializable it
 * rides in an intent extra. Only loader, type, multi-select, limit, preselection and selectable
 * filters vary; the grid, bar and crop getters return fixed values.
 */
package com.dralavo.imgselector;

import android.graphics.Bitmap;

import com.dralavo.imgselector.filter.DisplayFilter;
import com.dralavo.imgselector.filter.SelectableFilter;
import com.dralavo.imgselector.loader.LocalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What ResourceSelectorAPI asks of the selector screen; it travels to ResourceSelectorFragment in its arguments. */
public class ResourceConfig implements Serializable {
    /**
     * Kept as a class; getImageLoader hands out its name, or null when none was set.
     */
    Class<? extends ImageLoader> imageLoader;
    int type = LocalResource.TYPE_PIC;
    boolean multiSelect;
    /**
     * Defaults to one pick; ResourceAdapter treats zero or less as no limit in multi-select mode.
     */
    int maxNumber = 1;
    ArrayList<LocalResource> selectedList;
    ArrayList<SelectableFilter> selectableFilters = new ArrayList<>();

    public String getImageLoader() {
        return imageLoader == null ? null : imageLoader.getName();
    }

    public int getType() {
        return type;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public ArrayList<LocalResource> getSelectedList() {
        // When nothing was preselected a new empty list is returned on each call and not stored,
        // so adding to it does not change the config.
        return selectedList == null ? new ArrayList<LocalResource>() : selectedList;
    }

    public List<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    void setSelectableFilters(SelectableFilter... filters) {
        // Replaces any earlier filters with a copy of the arguments; no arguments leave an empty
        // list.
        selectableFilters = new ArrayList<>(Arrays.asList(filters));
    }

    /** The grid shows every item of the chosen type; the selectable filters decide which may be picked. */
    public ArrayList<DisplayFilter> getDisplayFilters() {
        return null;
    }

    public int getSpanCount() {
        return 4;
    }

    public boolean isShowTitleBar() {
        return true;
    }

    public boolean isShowBottomBar() {
        return true;
    }

    /** No caller asks for cropping, so picked images come back whole. */
    public boolean needCrop() {
        return false;
    }

    public boolean isAutoAspect() {
        return true;
    }

    /**
     * Zero here makes ResourceImageCropActivity skip the aspect cut; zero output sizes likewise
     * skip the scaling there.
     */
    public int getCropAspectX() {
        return 0;
    }

    public int getCropAspectY() {
        return 0;
    }

    public int getCropOutputX() {
        return 0;
    }

    public int getCropOutputY() {
        return 0;
    }

    public String getCropOutputFormat() {
        // The format's enum name, here "JPEG", not the enum itself.
        return Bitmap.CompressFormat.JPEG.name();
    }
}
