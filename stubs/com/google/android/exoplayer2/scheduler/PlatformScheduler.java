// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.scheduler;

import android.content.Context;

/** Would restart downloads through JobScheduler when requirements are met; downloads here run at once. */
public final class PlatformScheduler implements Scheduler {
    public final int jobId;

    public PlatformScheduler(Context context, int jobId) {
        this.jobId = jobId;
    }
}
