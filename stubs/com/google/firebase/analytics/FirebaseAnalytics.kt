// Stand-in for Firebase Analytics (no server here): logged events are kept in memory and logged.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /**
     * Test-only list; the real class exposes no events.
     */
    val events: MutableList<Pair<String, Bundle?>> = java.util.Collections.synchronizedList(mutableListOf())

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
        Log.i("FirebaseAnalytics", "$name $params")
    }

    companion object {
        private val instance = FirebaseAnalytics()
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
