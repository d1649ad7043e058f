/*
 * Defines what ResourceSelectorPresenter needs from its screen: loading state, the loaded folders,
 * and whether the screen is gone.
 */
package com.dralavo.imgselector.mvp;

import com.dralavo.imgselector.loader.LocalResourceFolder;

import java.util.List;

public interface IResourceSelectorView {
    void showLoadingView();

    void hideLoadingView();

    void showData(List<LocalResourceFolder> data);

    boolean isDestroy();
}
