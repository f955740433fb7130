/*
 * Holds connection status. By default it is disconnected, the type is "None", the text fields are
 * "N/A" and the signal strength is zero.
 */
package com.evletia.inetwork.controller

data class NetworkState(
    val isConnected: Boolean = false,
    val connectionType: String = "None",
    val ipAddress: String? = "N/A",
    val speed: String = "N/A",
    val ssid: String = "N/A",
    val operatorName: String = "N/A",
    val wifiSignalStrength: Int = 0
)
