/*
 * Collects each subscription a view model base starts in one CompositeDisposable, so onCleared can
 * stop them all with one clear() call and later values or errors are not delivered.
 */
package com.dorvarex.callme.framework.viewmodle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/** The execute step the view model bases share: run, deliver on main, dispose when cleared. */
final class ViewModelCalls {
    private final CompositeDisposable disposables = new CompositeDisposable();

    <T> void execute(Observable<T> call, final ViewModelResult.Callback<T> callback) {
        // observeOn only moves delivery to the main thread; the work runs on whatever thread the
        // call itself was set up with.
        disposables.add(call.observeOn(AndroidSchedulers.mainThread()).subscribe(
                data -> {
                    if (callback != null) callback.onResult(new ViewModelResult<>(data, null));
                },
                error -> {
                    if (callback != null) callback.onResult(new ViewModelResult<T>(null, error));
                }));
    }

    void clear() {
        // Unlike dispose(), clear() leaves the container usable, so later execute calls still
        // work.
        disposables.clear();
    }
}
