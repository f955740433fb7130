// Stand-in for Firebase Realtime Database (no server here): an in-memory tree for this process.
// What setValue writes under a path is what get() gives back.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase

val Firebase.database: FirebaseDatabase get() = FirebaseDatabase.instance

class FirebaseDatabase private constructor() {
    internal val tree = mutableMapOf<String, Any?>()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.trim('/'))

    companion object {
        internal val instance = FirebaseDatabase()
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, val path: String) {
    fun child(pathString: String): DatabaseReference =
        DatabaseReference(db, if (path.isEmpty()) pathString.trim('/') else "$path/${pathString.trim('/')}")

    fun setValue(value: Any?): Task<Void?> {
        synchronized(db.tree) {
            db.tree.keys.removeAll { it == path || it.startsWith("$path/") }
            if (value != null) db.tree[path] = value
        }
        return Task.forResult(null)
    }

    /**
     * Exact key only; real get() also gathers child paths.
     */
    fun get(): Task<DataSnapshot> = Task.forResult(DataSnapshot(synchronized(db.tree) { db.tree[path] }))
}

class DataSnapshot(val value: Any?)
