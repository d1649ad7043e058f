// Stand-in for Play Core (served only from Google's own repository, not Maven Central).
package com.google.android.play.core.tasks

open class Task<T>(private val value: T?, private val error: Exception? = null) {
    val isSuccessful: Boolean
        get() = error == null

    val result: T?
        get() = value

    val exception: Exception?
        get() = error

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
