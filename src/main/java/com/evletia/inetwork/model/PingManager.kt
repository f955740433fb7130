/*
 * Keeps ping settings in memory and mirrors them to the private "PingSettings" preferences file.
 * Getters read memory only, so until loadPingSettings runs they return the built-in defaults, not
 * stored values.
 */
package com.evletia.inetwork.model

import android.content.Context
import android.content.SharedPreferences

// Singleton untuk mengelola pengaturan ping
object PingManager {

    /**
     * Matches the fallbacks in loadPingSettings, so an empty store yields the same values.
     */
    private var currentSettings = PingSettings(4, 64, 56)

    fun setPingSettings(context: Context, request: Int, ttl: Int, packet: Int) {
        // Memory is updated before saving, so getters reflect the change immediately.
        currentSettings = PingSettings(request, ttl, packet)
        saveToSharedPreferences(context, request, ttl, packet)
    }

    fun loadPingSettings(context: Context): PingSettings {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("PingSettings", Context.MODE_PRIVATE)
        val request = sharedPreferences.getInt("ping_requests", 4) // Default 4
        val ttl = sharedPreferences.getInt("ttl", 64) // Default 64
        val packet = sharedPreferences.getInt("packet_size", 56) // Default 56

        // Later getter calls now see the stored values.
        currentSettings = PingSettings(request, ttl, packet)
        return currentSettings
    }

    fun getPingSettings(): PingSettings {
        return currentSettings
    }

    fun getRequest(): Int = currentSettings.request
    fun getTtl(): Int = currentSettings.ttl
    fun getPacket(): Int = currentSettings.packet
}

/**
 * Keys must match those read in loadPingSettings; apply commits asynchronously.
 */
private fun saveToSharedPreferences(context: Context, request: Int, ttl: Int, packet: Int) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("PingSettings", Context.MODE_PRIVATE)
    with(sharedPreferences.edit()) {
        putInt("ping_requests", request)
        putInt("ttl", ttl)
        putInt("packet_size", packet)
        apply()
    }
}
