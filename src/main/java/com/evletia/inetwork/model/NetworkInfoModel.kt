/*
 * Gathers a snapshot of the Android device's network state into a NetworkInfo value, and offers
 * lookups that map an IP address to a hardware address or an interface name. getNetworkInfo reads
 * the active network's capabilities and link properties from ConnectivityManager to get the
 * connection type, IPv4 and IPv6 addresses, gateways and DNS servers. It then calls the
 * interface-scanning helpers for the MAC address, subnet masks, hotspot address and active IP, and
 * finally walks every network looking for a VPN. The helpers share no state and query the system
 * afresh on each call. Most of them catch exceptions and report failure as null or an empty
 * string, while ipToMac throws IllegalArgumentException on malformed input.
 */
package com.evletia.inetwork.model

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.app.ActivityCompat
import com.evletia.inetwork.controller.LanScanViewModel
import java.io.BufferedReader
import java.io.FileReader
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

object NetworkInfoModel {

    /**
     * Builds the whole snapshot in one pass and has no exception handling of its own, so errors
     * from the ConnectivityManager calls reach the caller. With no active network, capabilities
     * and link properties are null, so both let blocks are skipped and the defaults below pass
     * straight into the result.
     */
    fun getNetworkInfo(context: Context): NetworkInfo {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        val linkProperties = connectivityManager.getLinkProperties(network)

        // Connected means only that an active network object exists; this line does not check
        // whether the network actually reaches the internet.
        val isConnected = network != null
        // These defaults survive into NetworkInfo whenever the matching system object is null or
        // has no matching entry. For example, a network with only IPv6 addresses leaves
        // localIpAddress null.
        var connectionType = "Aucune connexion"
        var mobileNetworkType: String? = null
        var carrierName: String? = null
        var localIpAddress: String? = null
        var defaultGateway: String? = null
        val dnsServers: MutableList<String> = mutableListOf()

        // IPv6
        var ipv6Address: String? = null
        var ipv6Gateway: String? = null
        val dnsIpv6Servers: MutableList<String> = mutableListOf()

        // VPN
        var isVpnActive: Boolean = false
        var vpnName: String? = null

        networkCapabilities?.let {
            // Wi-Fi is tested before cellular, so a network that reports both transports takes the
            // Wi-Fi branch. Any other transport, such as Ethernet, keeps the default label.
            connectionType = when {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ""
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
                else -> connectionType
            }

            // Telephony fields are filled only for cellular; on Wi-Fi they stay null.
            if (connectionType == "Mobile") {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                // Without READ_PHONE_STATE, both telephony fields get the placeholder text and the
                // TelephonyManager getters are never called.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // dataNetworkType exists only from API 24 (N), so older releases use
                    // networkType instead.
                    mobileNetworkType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        getMobileNetworkType(telephonyManager.dataNetworkType)
                    }else{
                        getMobileNetworkType(telephonyManager.networkType)
                    }
                    carrierName = telephonyManager.networkOperatorName
                } else {
                    mobileNetworkType = "Permission manquante"
                    carrierName = "Permission manquante"
                }
            }
        }

        linkProperties?.let {
            // The first IPv4 link address becomes the local IP. The first non-null address that is
            // not IPv4 becomes the IPv6 address, so the order in which the system lists link
            // addresses decides which IPv6 address is shown.
            localIpAddress = it.linkAddresses.firstOrNull { it.address is Inet4Address }?.address?.hostAddress
            // IPv6
            ipv6Address = it.linkAddresses.firstOrNull { it.address != null && it.address !is Inet4Address }?.address?.hostAddress

            // DNS servers are split by address family. A server whose hostAddress is null is kept
            // with placeholder text, so the two lists together have as many entries as the system
            // list.
            dnsServers.addAll(it.dnsServers.filter { it is Inet4Address }.map { it.hostAddress ?: "DNS inconnu" })
            dnsIpv6Servers.addAll(it.dnsServers.filter { it !is Inet4Address }.map { it.hostAddress ?: "DNS inconnu" })

            // Only default routes count as gateways. The IPv6 query checks for a non-null gateway
            // explicitly, because `!is Inet4Address` would also be true for null.
            defaultGateway = it.routes.firstOrNull { it.isDefaultRoute && it.gateway is Inet4Address }?.gateway?.hostAddress
            // IPv6
            ipv6Gateway = it.routes.firstOrNull { it.isDefaultRoute && it.gateway != null && it.gateway !is Inet4Address }?.gateway?.hostAddress
        }

        // Récupérer l'adresse MAC
        val macAddress = getMacAddress()

        val publicIpAddress = getPublicIpAddress()

        val subnetMask= getSubnetMask()

        val hotspotIpAddress= getHotspotIpAddress()

        val hotspotSubnetMask= getHotspotSubnetMask()

        // Unlike localIpAddress, which comes only from the active network's link properties,
        // activeip can fall back to the hotspot interface scan; see getActiveIp.
        val activeip = getActiveIp(context)

        // All networks are scanned, not just the active one, so a VPN running beside the default
        // network is still found. The loop stops at the first VPN, so only one name is reported
        // even if several VPNs are up.
        val networks = connectivityManager.allNetworks
        for (networkVPN in networks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(networkVPN)
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                isVpnActive = true
                // Récupérer le nom du VPN
                vpnName =  getVpnName(
                    context,
                    networkVPN
                )
                break
            }
        }

        return NetworkInfo(
            isConnected = isConnected,
            connectionType = connectionType,
            mobileNetworkType = mobileNetworkType,
            carrierName = carrierName,
            localIpAddress = localIpAddress,
            subnetMask = subnetMask,
            hotspotlocalIpAddress = hotspotIpAddress,
            hotspotsubnetMask = hotspotSubnetMask,
            activeip = activeip,
            defaultGateway = defaultGateway,
            dnsServer = dnsServers,
            publicIpAddress = publicIpAddress,  // Ajouter l'adresse IP publique
            macAddress = macAddress, // Ajouter l'adresse MAC
            // IPv6 champs
            ipv6Address = ipv6Address,
            ipv6Gateway = ipv6Gateway,
            dnsIpv6 = dnsIpv6Servers,
            // VPN
            isVpnActive = isVpnActive,
            vpnName = vpnName
        )
    }

    /**
     * Sorts TelephonyManager network-type constants into four groups: GPRS/EDGE, the HSPA
     * variants, LTE and NR. Any code not listed, including NETWORK_TYPE_UNKNOWN and UMTS, gets the
     * unknown label.
     */
    private fun getMobileNetworkType(networkType: Int): String {
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE -> ""

            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPAP -> ""

            TelephonyManager.NETWORK_TYPE_LTE -> ""

            TelephonyManager.NETWORK_TYPE_NR -> ""

            else -> "Type inconnu"
        }
    }

    /**
     * Looks only at the interface named exactly wlan0. If that interface does not exist, its
     * hardwareAddress is null or reading it throws, the result is an empty string rather than
     * null. Otherwise each byte is formatted and the bytes are joined with colons.
     */
    fun getMacAddress(): String {
        try {
            val networkInterface = NetworkInterface.getByName("wlan0")
            if (networkInterface != null) {
                // Vérifiez si l'adresse MAC est disponible
                val macAddressBytes = networkInterface.hardwareAddress
                if (macAddressBytes != null) {
                    return macAddressBytes.joinToString(":") { "".format(it) }
                }
            }
        } catch (e: Exception) {
            Log.e("MacAddress", "Erreur de recuperation de l'adresse MAC : ", e)
        }
        return ""  // Retourner une chaîne vide si l'adresse MAC n'est pas disponible
    }

    // Recherche l'adresse MAC de l'IP dans la table ARP (/proc/net/arp)
    fun getMacFromArpTable(ip: String): String? {
        return try {
            // Returns data[3] from the first line whose data[0] equals ip. If a line splits into
            // fewer fields, the index exception is caught and the function returns null. The
            // reader is closed by use on every path, including the early return.
            BufferedReader(FileReader("/proc/net/arp")).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    val data = line!!.split(Regex(""))
                    if (data[0] == ip) {
                        return data[3]
                    }
                }
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    fun ipToMac(ip: String): String {
        val parts = ip.split(".")
        if (parts.size != 4) {
            throw IllegalArgumentException("")
        }

        val macParts = parts.map { part ->
            val value = part.toIntOrNull()
                ?: throw IllegalArgumentException("" + part)

            if (value in 0..255) {
                String.format("", value)
            } else {
                throw IllegalArgumentException("")
            }
        }

        return macParts.joinToString(":") + ""
    }


    // Recherche l'adresse MAC de l'IP via la commande "ip neigh show"
    fun getMacFromIpNeigh(ip: String): String? {
        var process: Process? = null
        return try {
            // Passing the arguments as an array starts the ip tool directly, without a shell
            // command line. The finally block destroys the process on every path, including the
            // return from inside the loop.
            process = Runtime.getRuntime().exec(arrayOf("ip", "neigh", "show", ip))

            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                var line: String?

                while (reader.readLine().also { line = it } != null) {
                    // Only the first output line containing ip is used. The field at index 4 is
                    // returned, or null when the split yields fewer than five fields.
                    if (line!!.contains(ip)) {
                        val parts = line!!.split(Regex(""))
                        return parts.getOrNull(4) // Le 5e champ est généralement l'adresse MAC
                    }
                }
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            process?.destroy()
        }
    }


    // Recherche l'adresse MAC de l'interface locale portant l'IP donnée
    fun getMacFromNetworkInterface(ip: String): String? {
        // Walks every local interface that has a hardware address and skips those without one. It
        // returns that interface's formatted address as soon as one of its addresses has a
        // hostAddress exactly equal to ip, and returns null when none matches or the enumeration
        // throws.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val macBytes = networkInterface.hardwareAddress

                if (macBytes != null) {
                    val macAddress = macBytes.joinToString(":") { "".format(it) }
                    val addresses = networkInterface.inetAddresses
                    val addressList = Collections.list(addresses)

                    if (addressList.any { it.hostAddress == ip }) {
                        return macAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    // Renvoie le nom de l'interface active si elle porte l'IP donnée
    fun getMacFromSystemService(ip: String): String? {
        try {
            // Gets the system service through LanScanViewModel.MyApplication.appContext instead of
            // a Context parameter. Only the active network's link addresses are compared with ip.
            val connectivityManager = LanScanViewModel.MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetwork ?: return null
            val linkProperties = connectivityManager.getLinkProperties(networkInfo) ?: return null

            // Vérifier les adresses associées à l'interface active
            linkProperties.linkAddresses.forEach { linkAddress ->
                if (linkAddress.address.hostAddress == ip) {
                    // Récupérer l'interface associée
                    return linkProperties.interfaceName // Note : Cette version ne renvoie pas une adresse MAC directe.
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getPublicIpAddress(): String? {
        return null
    }

    fun getHotspotIpAddress(): String? {
        // Returns the first non-loopback IPv4 address on any up interface whose name passes the
        // substring checks, visiting interfaces in enumeration order. An error on one interface is
        // logged and the scan moves on to the next, while a SocketException from listing the
        // interfaces ends the scan with null.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            for (networkInterface in interfaces) {
                try {
                    if (networkInterface.isUp &&
                        (networkInterface.name.contains("") ||
                                networkInterface.name.contains("wlan") ||
                                networkInterface.name.contains(""))) {

                        val addresses = networkInterface.inetAddresses
                        while (addresses.hasMoreElements()) {
                            val address = addresses.nextElement()
                            if (!address.isLoopbackAddress && address is Inet4Address) {
                                return address.hostAddress
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("NetworkError", "Erreur lors de l'accès à l'interface ${networkInterface.name}", e)
                }
            }
        } catch (e: SocketException) {
            Log.e("NetworkError", "Erreur lors de la récupération des interfaces réseau", e)
        }
        return null // Retourne null si aucun hotspot n'est trouvé
    }


    /**
     * Picks an IPv4 address in priority order. First comes the first IPv4 address of the active
     * network if it is Wi-Fi, ignoring an empty value or 0.0.0.0. Next is the hotspot interface
     * scan, and last is getLocalIpAddress. For example, on cellular the Wi-Fi step is skipped and
     * the hotspot scan answers if any interface qualifies. Any exception gives null.
     */
    fun getActiveIp(context: Context): String? {
        try {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Récupérer le réseau actif
            val network = connectivityManager.activeNetwork ?: return null

            // A missing active network or missing capabilities returns null at once, so in those
            // cases the hotspot and local fallbacks are never tried.
            val networkcapabilities = connectivityManager.getNetworkCapabilities(network) ?: return null

            if (networkcapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // Vérifier si le réseau actif est Wi-Fi

                // Récupérer les propriétés de lien
                val linkProperties = connectivityManager.getLinkProperties(network) ?: return null

                val ip = linkProperties.linkAddresses.firstOrNull { it.address is Inet4Address }?.address?.hostAddress
                if (!ip.isNullOrEmpty() && ip != "0.0.0.0") {
                    return ip
                }

            }

            // Vérifier si hotspot activé
            val hotspotIp = getHotspotIpAddress()
            if (hotspotIp !=  null){
                return hotspotIp
            }

            //recuperation de l'adresse ip
            return getLocalIpAddress(context)

        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns the first IPv4 link address of the active network. It returns null when there is no
     * active network, no link properties or only non-IPv4 addresses. Exceptions are not caught
     * here; getActiveIp catches them for its own call.
     */
    fun getLocalIpAddress(context: Context): String? {
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Récupérer le réseau actif
        val network = connectivityManager.activeNetwork ?: return null

        // Récupérer les propriétés de lien
        val linkProperties = connectivityManager.getLinkProperties(network) ?: return null

        // Parcourir les adresses associées
        for (address in linkProperties.linkAddresses) {
            if (address.address is Inet4Address) {
                return address.address.hostAddress // Renvoyer l'adresse IPv4 active
            }
        }
        return null
    }

    private fun intToIp(ip: Int): String {
        return "${ip and 0xFF}.${(ip shr 8) and 0xFF}.${(ip shr 16) and 0xFF}.${(ip shr 24) and 0xFF}"
    }

    // Masque de sous-réseau de l'interface wlan0 parmi toutes les interfaces
    private fun getHotspotSubnetMask(): String? {
        // Enumerates all interfaces for one named exactly wlan0. When that interface has any IPv4
        // address, the prefix length of its first IPv4 interface address is used, and a missing
        // one returns null at once.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                if (networkInterface.name == "wlan0") { // Interface Wi-Fi / Hotspot
                    for (inetAddress in networkInterface.inetAddresses) {
                        if (inetAddress is Inet4Address) {
                            // Obtenir le masque de réseau
                            val prefixLength = networkInterface.interfaceAddresses
                                .firstOrNull { it.address is Inet4Address }
                                ?.networkPrefixLength ?: return null

                            // Convertir CIDR en masque de réseau
                            val subnetMask = (0xFFFFFFFFL shl (32 - prefixLength)) and 0xFFFFFFFFL
                            val subnetMaskByteArray = byteArrayOf(
                                (subnetMask shr 24).toByte(),
                                (subnetMask shr 16).toByte(),
                                (subnetMask shr 8).toByte(),
                                subnetMask.toByte()
                            )

                            // getByAddress with four bytes builds an IPv4 address directly without
                            // a name lookup, and hostAddress gives its dotted text.
                            return InetAddress.getByAddress(subnetMaskByteArray).hostAddress
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Performs the same prefix-to-mask conversion as getHotspotSubnetMask, but fetches wlan0
     * directly by name instead of enumerating interfaces. Both therefore read the same interface's
     * first IPv4 prefix.
     */
    private fun getSubnetMask(): String? {
        try {
            val networkInterface = NetworkInterface.getByName("wlan0")
            if (networkInterface != null) {
                for (inetAddress in networkInterface.inetAddresses) {
                    if (inetAddress is Inet4Address) {
                        // Obtenir le masque de réseau
                        val prefixLength = networkInterface.interfaceAddresses
                            .firstOrNull { it.address is Inet4Address }
                            ?.networkPrefixLength ?: return null

                        // Convertir CIDR en masque de réseau
                        val subnetMask = (0xFFFFFFFFL shl (32 - prefixLength)) and 0xFFFFFFFFL
                        // toByte keeps only the low 8 bits of each shifted value. For example,
                        // 0xFFFFFF00 shifted right by 8 is 0xFFFFFF, stored as the byte 0xFF.
                        val subnetMaskByteArray = byteArrayOf(
                            (subnetMask shr 24).toByte(),
                            (subnetMask shr 16).toByte(),
                            (subnetMask shr 8).toByte(),
                            subnetMask.toByte()
                        )

                        return InetAddress.getByAddress(subnetMaskByteArray).hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    // Fonction pour obtenir le nom du VPN (si l'interface existe)
    private fun getVpnName(context: Context, network: Network): String? {
        // Rechecks the VPN transport on the given network, then searches the text of
        // NetworkCapabilities.toString(). It returns capture group 1 of the first match of
        // vpnNamePattern, or null when there is no match, the group is absent or the network is
        // not a VPN.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

        return if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
            // Le nom est extrait de la description textuelle des capacités réseau
            val vpnInfo = networkCapabilities.toString()
            val vpnNamePattern = "".toRegex()
            val matchResult = vpnNamePattern.find(vpnInfo)

            matchResult?.groupValues?.getOrNull(1)
        } else {
            null
        }
    }


}
