/*
 * Groups the fields that identify a network, and only ipAddress may be null.
 */
package com.evletia.inetwork.controller

data class NetworkDetails(
    val ssid: String,
    val ipAddress: String?,
    val speed: String,
    val operatorName: String
)
