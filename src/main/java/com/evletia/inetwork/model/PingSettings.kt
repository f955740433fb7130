/*
 * Plain holder for ping count, TTL and packet size.
 */
package com.evletia.inetwork.model

data class PingSettings(
    val request: Int,
    val ttl: Int,
    val packet: Int
)
