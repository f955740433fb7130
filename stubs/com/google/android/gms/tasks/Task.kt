// Stand-in for Play Services tasks (not served here): a task that is already complete when it is
// handed out, so each listener runs at once with its result.
package com.google.android.gms.tasks

class Task<T> private constructor(val result: T) {
    val isSuccessful: Boolean get() = exception == null
    /**
     * Unlike real tasks, these never fail.
     */
    val exception: Exception? get() = null

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> = apply { listener(this) }
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = apply { if (isSuccessful) listener(result) }
    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> = apply { exception?.let(listener) }

    companion object {
        fun <T> forResult(value: T): Task<T> = Task(value)
    }
}
