package com.evletia.inetwork.model

// Data class untuk menyimpan konfigurasi Ping
data class Settings(
    val pingLimit: Int, // Request Number
    val packetSize: Int, // Packet Size
    val ttl: Int // Time to Live
)
