package com.dralavo.imgselector.filter;

import android.content.Context;

import com.dralavo.imgselector.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/** Decides whether a local item shows in the selector grid, is enabled, and may join the current selection. */
public abstract class SelectableFilter implements Serializable {
    public abstract boolean isVisibility(LocalResource localResource);

    public abstract boolean isEnable(LocalResource localResource);

    public abstract boolean selectable(Context context, List<LocalResource> selectedLocalResourceList,
            LocalResource waitSelectLocalResource);
}
