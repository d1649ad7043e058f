package com.dorvarex.callme.framework.viewmodle;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;

/** ViewModel that runs Rx calls for its screen and drops them when cleared. */
public class BaseViewModel extends ViewModel {
    private final ViewModelCalls calls = new ViewModelCalls();

    /** Subscribes to call; the callback (may be null) gets each value or the error on main. */
    protected <T> void execute(Observable<T> call, ViewModelResult.Callback<T> callback) {
        calls.execute(call, callback);
    }

    @Override
    protected void onCleared() {
        calls.clear();
        super.onCleared();
    }
}
