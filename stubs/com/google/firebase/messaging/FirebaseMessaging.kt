// Stand-in for Firebase Cloud Messaging (no server here): one token for this install, kept in
// memory, and the set of topics the app is subscribed to.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import java.util.UUID

val Firebase.messaging: FirebaseMessaging get() = FirebaseMessaging.instance

class FirebaseMessaging private constructor() {
    private val installToken = UUID.randomUUID().toString().replace("-", "")
    /**
     * Test-only set; the real class does not expose topics.
     */
    val subscribedTopics: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())

    val token: Task<String> get() = Task.forResult(installToken)

    fun subscribeToTopic(topic: String): Task<Void?> {
        subscribedTopics.add(topic)
        return Task.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void?> {
        subscribedTopics.remove(topic)
        return Task.forResult(null)
    }

    companion object {
        internal val instance = FirebaseMessaging()
    }
}
