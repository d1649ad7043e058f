// Stand-in for Firebase (served only from Google's own repository, not Maven Central).
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

interface InstanceIdResult {
    val id: String
    val token: String
}

/** Gives this app install an id and token of its own; no Firebase server is reached. */
class FirebaseInstanceId private constructor() {
    private val installId = UUID.randomUUID().toString()

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(object : InstanceIdResult {
            override val id = installId
            override val token = installId
        })

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
