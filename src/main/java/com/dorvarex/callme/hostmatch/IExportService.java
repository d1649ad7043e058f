package com.dorvarex.callme.hostmatch;

import android.content.Context;

import com.dorvarex.callme.hostmatch.record.expose.ExposeTask;

/** Runs video export tasks one after another. */
public interface IExportService {
    boolean start(Context context);

    boolean stop();

    void export(ExposeTask task);
}
