package com.dorvarex.callme.hostmatch;

import android.os.Bundle;

/** Progress and status of an export task; the status codes are the ones ExportService sends. */
public interface ICallback {
    int STATUS_START = 17;
    int STATUS_PROGRESS_START = 18;
    int STATUS_ERROR = 19;
    int STATUS_FINISH = 20;

    void onProgress(int progress);

    void onStatus(int status, Bundle extras);
}
