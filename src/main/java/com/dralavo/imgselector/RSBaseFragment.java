package com.dralavo.imgselector;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Base of the selector screens: the local media are loaded once the views are bound. */
public abstract class RSBaseFragment extends Fragment {
    abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }
}
