// Stand-in for Firebase (served only from Google's own repository, not Maven Central).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean, val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var developerMode = false
        private var minimumFetchInterval = 43200L

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerMode = enabled
            return this
        }

        /**
         * Negative seconds are stored as given here, while Firebase's builder throws
         * IllegalArgumentException for them.
         */
        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder {
            minimumFetchInterval = seconds
            return this
        }

        fun build() = FirebaseRemoteConfigSettings(developerMode, minimumFetchInterval)
    }
}
