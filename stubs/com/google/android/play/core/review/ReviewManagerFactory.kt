// Stand-in for Play Core (served only from Google's own repository, not Maven Central).
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.play.core.tasks.Task

class ReviewInfo

/** The Play Store is not on this device, so a review flow cannot start: the request fails. */
class ReviewManager {
    fun requestReviewFlow(): Task<ReviewInfo> = Task(null, IllegalStateException("Play Store not available"))

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo?): Task<Void> = Task(null)
}

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager()
}
