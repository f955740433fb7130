/*
 * Holds one read-only snapshot of device network state: connection, carrier, IPv4 for active and
 * hotspot interfaces, DNS, public IP, MAC, IPv6 and VPN.
 */
package com.evletia.inetwork.model

/**
 * The DNS fields are non-null lists, so having no servers means an empty list.
 */
data class NetworkInfo(
    val isConnected: Boolean,
    val connectionType: String,
    val mobileNetworkType: String?,
    val carrierName: String?,
    val localIpAddress: String?,
    val subnetMask: String?,
    val hotspotlocalIpAddress: String?, 
    val hotspotsubnetMask: String?, // hotspot subnet mask
    val activeip: String?,
    val defaultGateway: String?,
    val dnsServer: List<String>, // DNS Server (IPv4)
    val publicIpAddress: String?,
    val macAddress: String?,
    val ipv6Address: String?,
    val ipv6Gateway: String?,
    val dnsIpv6: List<String>, // DNS Server (IPv6)
    val isVpnActive: Boolean,
    val vpnName: String?
)
