/*
 * Reads the current Wi-Fi connection from ConnectivityManager and WifiManager and packs it into a
 * WifiInfoData. getWifiInfo first checks that the active network is Wi-Fi. It then takes BSSID,
 * RSSI, link speed and frequency from the WifiManager connection info, and the IP, mask, gateway
 * and DNS from the network's LinkProperties via the private helpers. Missing values become French
 * placeholder strings or an empty list.
 */
package com.evletia.inetwork.model

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import java.net.Inet4Address
import kotlin.math.pow

object WifiInfoModel {
    fun getWifiInfo(context: Context): WifiInfoData? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        // A null capabilities object (for example, no active network) fails the `!= true` test as
        // well, so the result is null unless the network is Wi-Fi.
        if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) != true) return null

        val linkProperties = connectivityManager.getLinkProperties(network)
        val wifiInfo = wifiManager.connectionInfo

        // The gateway is taken from the first default route only, and is null when there is none.
        return WifiInfoData(
            ssid = getCurrentSSID(context),
            subnetMask = getSubnetMask(linkProperties) ?: "Masque non disponible",
            bssid = wifiInfo.bssid,
            signalStrength = wifiInfo.rssi,
            linkSpeed = wifiInfo.linkSpeed,
            frequency = wifiInfo.frequency,
            ipAddress = getFormattedIpAddress(linkProperties) ?: "Non disponible",
            gateway = linkProperties?.routes?.firstOrNull { it.isDefaultRoute }?.gateway?.hostAddress,
            dnsServers = linkProperties?.dnsServers?.map { it.hostAddress ?: "Inconnu" }
                ?: emptyList()
        )
    }

    fun getCurrentSSID(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return if (wifiManager.isWifiEnabled) {
            val ssid = wifiManager.connectionInfo?.ssid
            ssid?.let { if (it.startsWith("\"") && it.endsWith("\"")) it.substring(1, it.length - 1) else it }
                ?: "SSID non disponible"
        } else "Wi-Fi non activé"
    }

    private fun getSubnetMask(linkProperties: LinkProperties?): String? {
        try {
            // Only the Wi-Fi network's own IPv4 address gives its mask.
            linkProperties?.linkAddresses?.forEach { address ->
                if (address.address is Inet4Address && address.address.hostAddress != "0.0.0.0") {
                    // This returns from getSubnetMask itself, not just the forEach lambda, so the
                    // first non-zero IPv4 address wins.
                    return toSubnetMask(address.prefixLength)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Convertit une longueur de préfixe en masque pointé (ex. 24 -> 255.255.255.0)
    private fun toSubnetMask(prefix: Int): String {
        val mask = ByteArray(4)
        var remaining = prefix
        for (i in 0 until 4) {
            mask[i] = when {
                remaining > 8 -> 0xFF.toByte()
                // A partial byte keeps the top `remaining` bits. For prefix 20 the bytes are 255,
                // 255, 256-2^4=240 and 0, giving 255.255.240.0.
                remaining > 0 -> (256 - (2.0.pow((8 - remaining).toDouble()).toInt())).toByte()
                else -> 0.toByte()
            }
            remaining -= 8
        }
        // Masking with 0xFF turns the signed byte back into 0..255, so 0xFF.toByte() (-1) prints
        // as 255.
        return mask.joinToString(".") { (it.toInt() and 0xFF).toString() }
    }

    /**
     * Unlike getSubnetMask, this does not skip 0.0.0.0.
     */
    private fun getFormattedIpAddress(linkProperties: LinkProperties?): String? {
        return linkProperties?.linkAddresses
            ?.map { it.address }
            ?.firstOrNull { it is Inet4Address }
            ?.hostAddress
    }
}
