package com.evletia.inetwork.model

// Device connected to network
data class ConnectedDevice(
    val ipAddress: String,
    var macAddress: String,
    val deviceName: String
)
