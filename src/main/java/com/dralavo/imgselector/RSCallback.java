package com.dralavo.imgselector;

import com.dralavo.imgselector.loader.LocalResource;

import java.util.ArrayList;

/** Implemented by the activity that hosts ResourceSelectorFragment; it receives the picked items. */
public interface RSCallback {
    void onReturnResult(ArrayList<LocalResource> result);
}
