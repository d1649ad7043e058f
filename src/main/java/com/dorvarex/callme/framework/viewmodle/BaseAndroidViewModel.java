package com.dorvarex.callme.framework.viewmodle;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import io.reactivex.Observable;

/** AndroidViewModel that runs Rx calls for its screen and drops them when cleared. */
public class BaseAndroidViewModel extends AndroidViewModel {
    private final ViewModelCalls calls = new ViewModelCalls();

    public BaseAndroidViewModel(Application application) {
        super(application);
    }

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
