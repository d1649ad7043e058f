package com.dralavo.imgselector;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralavo.imgselector.filter.SelectableFilter;
import com.dralavo.imgselector.loader.LocalResource;

import java.util.ArrayList;

/**
 * Opens the local photo/video selector for a result. The picked items come back as an
 * ArrayList of LocalResource under "select_result"; parseResult reads them.
 */
public final class ResourceSelectorAPI {
    public static final String SELECT_RESULT = "select_result";

    private final Fragment fragment;
    private final ResourceConfig config = new ResourceConfig();
    private int requestCode;

    private ResourceSelectorAPI(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ResourceSelectorAPI from(Fragment fragment) {
        return new ResourceSelectorAPI(fragment);
    }

    public ResourceSelectorAPI imageLoader(Class<? extends ImageLoader> loaderClass) {
        config.imageLoader = loaderClass;
        return this;
    }

    /** 1 images, 2 videos, 3 both (LocalResourceLoader's mask). */
    public ResourceSelectorAPI selectMode(int type) {
        config.type = type;
        return this;
    }

    public ResourceSelectorAPI multiSelect(boolean multiSelect) {
        config.multiSelect = multiSelect;
        return this;
    }

    public ResourceSelectorAPI maxCount(int maxCount) {
        config.maxNumber = maxCount;
        return this;
    }

    public ResourceSelectorAPI selectedList(@Nullable ArrayList<LocalResource> selected) {
        config.selectedList = selected;
        return this;
    }

    public ResourceSelectorAPI requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ResourceSelectorAPI filters(SelectableFilter... filters) {
        config.setSelectableFilters(filters);
        return this;
    }

    public void start() {
        Intent intent = new Intent(fragment.requireContext(), ResourceSelectorActivity.class);
        intent.putExtra(ResourceSelectorActivity.EXTRA_CONFIG, config);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Opens the phone's own album app; the items picked there come back under "select_result" too. */
    public void openAlbum() {
        Intent intent = new Intent(fragment.requireContext(), ResourceSelectorActivity.class);
        intent.putExtra(ResourceSelectorActivity.EXTRA_ALBUM, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The items picked, or null when the selector was left without a choice. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static ArrayList<LocalResource> parseResult(int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return null;
        return (ArrayList<LocalResource>) data.getSerializableExtra(SELECT_RESULT);
    }
}
