package com.evletia.inetwork.model

import android.content.Context

// Repository yang menyediakan settings ping dengan nilai tetap
class SettingsRepository(private val context: Context) {
    fun getSettings(): Settings {
        // Returns fixed values and never reads what PingManager has saved.
        return Settings(pingLimit = 4, packetSize = 56, ttl = 64) // Nilai default
    }
}
