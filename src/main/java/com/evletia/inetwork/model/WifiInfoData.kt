package com.evletia.inetwork.model

/**
 * Nullable fields may be unreported by the platform; ipAddress is never null, since getWifiInfo
 * substitutes text.
 */
data class WifiInfoData(
    val ssid: String?,           // Nom du réseau
    val bssid: String?,          // Adresse MAC de l'AP
    val signalStrength: Int,     // RSSI en dBm
    val linkSpeed: Int,          // Vitesse en Mbps
    val frequency: Int,          // Fréquence en MHz
    val subnetMask: String?,     // Masque de sous-réseau
    val ipAddress: String,       // Adresse IP
    val gateway: String?,        // Passerelle
    val dnsServers: List<String> // Serveurs DNS
)
