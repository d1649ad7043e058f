// Stand-in for Google Play services tasks (served only from Google's own repository, not Maven Central).
package com.google.android.gms.tasks

/** A finished task: its result or its failure is known when it is made. */
open class Task<T>(private val value: T?, val exception: Exception? = null) {
    val isSuccessful: Boolean
        get() = exception == null

    val isComplete: Boolean
        get() = true

    val result: T?
        get() = value

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
