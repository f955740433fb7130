package com.evletia.inetwork.controller

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evletia.inetwork.R
import com.evletia.inetwork.model.ConnectedDevice
import com.evletia.inetwork.model.DeviceInfoModel
import com.evletia.inetwork.model.NetworkInfoModel
import java.io.BufferedReader
import java.io.FileReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.UnknownHostException
import java.util.Collections
import java.util.Enumeration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Uses the Context only at construction, to read a string resource and the device's own IP, MAC
 * and name; these values stay fixed for the life of the view model, so a network change is not
 * seen until a new instance is made.
 */
class LanScanViewModel(context: Context) : ViewModel() {
    val crashlytics = FirebaseCrashlytics.getInstance()


    // valeur string.
    val monphone = context.getString(R.string.mon_phone)

    /**
     * Backing list of found hosts. As a snapshot-state list, Compose readers recompose when scanIp
     * adds or updates an entry; scanIp writes it only on Dispatchers.Main while holding mutex.
     */
    private val _connectedDevices = mutableStateListOf<ConnectedDevice>()
    /**
     * Read-only view of the same list rather than a copy, so callers see later additions.
     */
    val connectedDevices: List<ConnectedDevice> get() = _connectedDevices

    /**
     * Set to the list size after each addition. scanNetwork clears the list but not this value, so
     * it keeps the previous scan's count until the new scan adds its first device.
     */
    var deviceCount by mutableStateOf(0)
        private set

    /**
     * Shared by every probe: held briefly for the counter increments on IO threads and, with a
     * timeout, for list updates on the main thread. Mutex is not reentrant, so code that holds it
     * must not lock it again.
     */
    private val mutex = Mutex()



    /**
     * True from the start of scanNetwork until the scan ends without cancellation or stopScan
     * runs.
     */
    var isLoading by mutableStateOf(false)
        private set

    /**
     * Percent of the 254 addresses probed so far, 0 to 100, derived from totalIpsScanned.
     */
    var scanProgress by mutableStateOf(0)
        private set
    /**
     * Counts probes like totalIpsScanned but is never reset between scans; it is used only to thin
     * out updates of currentIpScanning to every 29th probe.
     */
    private var ipScanCounter = 0


    /**
     * Null while there is no error; set when a scan fails with anything other than cancellation,
     * and cleared when the next scan starts.
     */
    var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * Address shown as the one being probed; it changes only when ipScanCounter is a multiple of
     * 29, so it trails the real probes.
     */
    var currentIpScanning by mutableStateOf("")
        private set

    /**
     * These three are read once when the view model is built; inputIp, macAdd and hostAdd below
     * are their string forms.
     */
    val activeIp = NetworkInfoModel.getActiveIp(context)
    val monmac = NetworkInfoModel.getNetworkInfo(context).macAddress
    val monhost = DeviceInfoModel.getDeviceInfo(context).deviceName

    /**
     * Must be a dotted IPv4 address. calculateNetworkAddress parses each part with toInt, so a
     * value that is not four numeric parts, such as the "null" that toString gives for a null
     * activeIp, makes scanNetwork throw before any probe starts.
     */
    private val inputIp: String = activeIp.toString()
    /**
     * Fixed /24 mask: the scan covers host numbers 1 to 254 under the active address's first three
     * octets, whatever the real size of the network.
     */
    private val subnetMask: String = "255.255.255.0"
    private val macAdd: String = monmac.toString()
    private val hostAdd: String = monhost.toString()

    /**
     * Probes started in the current scan. scanNetwork resets it, and it is only changed while
     * mutex is held.
     */
    private var totalIpsScanned = 0
    /**
     * Overlap guard. scanNetwork sets it; stopScan clears it, and so does the scan's own finally
     * block when the scan was not cancelled.
     */
    private var scanJobActive = false
    /**
     * Kept so that stopScan can cancel the scan and, through structured concurrency, all of its
     * async probes.
     */
    private var scanJob: Job? = null

    fun scanNetwork() {
        // This check keeps a second scan from starting while one is running. scanJobActive is set
        // back to false in the finally block, or by stopScan, which also cancels the scan.
        if (scanJobActive) return
        scanJobActive = true
        isLoading = true
        errorMessage = null
        scanProgress = 0
        // Cleared on the caller's thread before any probe is launched, so hosts from an earlier
        // scan do not mix with new ones.
        _connectedDevices.clear()
        totalIpsScanned = 0

        val networkAddress = calculateNetworkAddress(inputIp, subnetMask)
        val subnet = networkAddress.substringBeforeLast(".")

        // viewModelScope cancels this job when the view model is cleared. The job runs on
        // Dispatchers.IO, so the state writes in the catch and finally blocks happen off the main
        // thread.
        scanJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // Every probe starts without waiting for the others, so up to 254 scanIp calls run
                // at once on the IO pool. Each one can wait up to a second in isReachable before
                // it starts its lookups.
                val jobs = mutableListOf<Deferred<Unit>>()
                for (i in 1..254) {
                    // Probes that have already started are stopped by stopScan's cancel, at their
                    // next switch of thread, before they change the list or the counters.
                    if (!scanJobActive) break
                    val ip = "$subnet.$i"
                    jobs.add(
                        async {
                            scanIp(ip, i)
                        },
                    ) // Start the job and add it to the list
                }
                // Suspends until every probe has ended, so the finally block below runs only after
                // the whole subnet is done.
                jobs.awaitAll() // Use awaitAll() to wait for all jobs to finish
            } catch (e: CancellationException) {
                // Stopped by stopScan: no error to report.
            } catch (e: Exception) {
                // The exception's message, which may be null, goes to the UI. The exception is
                // also logged and recorded in Crashlytics.
                errorMessage = "Erreur : ${e.message}"
                FirebaseCrashlytics.getInstance().log("Erreur lors du scan")
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                // A stopped scan leaves the flags to stopScan, which already cleared them, so that
                // it cannot clear those of a scan started after it.
                if (isActive) {
                    isLoading = false
                    scanJobActive = false
                }
            }
        }
    }

    /**
     * Probes one address, decides whether a host is present, works out its name and MAC, then
     * publishes the result and the progress on the main thread.
     */
    private suspend fun scanIp(
        ip: String,
        i: Int,
    ) = withContext(Dispatchers.IO) {
        // These counters are changed from many IO threads, so the mutex keeps each increment.
        mutex.withLock {
            totalIpsScanned++
            ipScanCounter++
        }
        // A host counts as present when either test succeeds: isReachable answers within 1000 ms,
        // or getMacAddress finds a MAC for the address in any of its sources.
        var deviceFoundByPing = false
        var deviceFoundByArp = false

        try {
            val address = InetAddress.getByName(ip)
            // Any exception here, such as a failed name parse, counts as not reachable rather than
            // ending the probe.
            deviceFoundByPing = address.isReachable(1000)
        } catch (e: Exception) {
            deviceFoundByPing = false
        }

        // This MAC check runs even when ping succeeded, so every address pays for both tests.
        val macAddr = getMacAddress(ip)
        deviceFoundByArp = macAddr != null

        if (deviceFoundByPing || deviceFoundByArp) {
            // This device's own address gets its device name plus the monphone label instead of a
            // lookup.
            var hostname =
                if (ip == inputIp) {
                    "$hostAdd - ($monphone)"
                } else {
                    // getHostname tries one source after another and stops at the first non-null
                    // result; a source that finds only the literal IP gives null.
                    getHostname(ip) ?: "Inconnu"
                }
            var macAddress =
                if (ip == inputIp) {
                    macAdd
                } else {
                    getMacAddress(ip) ?: ipToMac(ip)
                }

            // Exclure le périphérique actuel (l'utilisateur) de la recherche d'OUI
            if (ip != inputIp && macAddress != "Inconnu" && !macAddress.endsWith("FA:KE")) {
                // The vendor lookup is skipped for this device, for an "Inconnu" MAC and for
                // ipToMac placeholders. When the first three octets are in the table, the vendor
                // label replaces any hostname found above.
                val oui = getOUIFromMac(macAddress)

                if (oui != null) {
                    // Mettre à jour le nom seulement si la correspondance est trouvée
                    hostname = oui
                }
            }

            // List and state writes are made on the main thread, where Compose reads snapshot
            // state.
            withContext(Dispatchers.Main) {
                var locked = false
                // Waits at most 5500 ms for the mutex. If the lock is not acquired in time, locked
                // stays false and this host is not added, but the progress is still updated below.
                withTimeoutOrNull(5500) {
                    mutex.lock()
                    locked = true
                }
                if (locked) {
                    try {
                        // An address already in the list is never added twice. The stored entry
                        // only takes the new MAC when its own MAC is "Inconnu" and the new one is
                        // not.
                        if (!_connectedDevices.any { it.ipAddress == ip }) {
                            _connectedDevices.add(ConnectedDevice(ip, macAddress, hostname))
                            deviceCount = _connectedDevices.size
                        } else {
                            _connectedDevices.find { it.ipAddress == ip }?.let { device ->
                                if (device.macAddress == "Inconnu" && macAddress != "Inconnu") {
                                    device.macAddress = macAddress
                                }
                            }
                        }
                    } finally {
                        // Unlocked in finally, so an exception during the list update cannot leave
                        // the mutex held against the other probes.
                        mutex.unlock()
                    }
                }

                // Every 29th probe shows its address: in a first scan these are counts 29, 58 and
                // so on up to 232.
                if (ipScanCounter % 29 == 0) {
                    currentIpScanning = ip
                }
                // Integer percent of 254: 127 probes give 12700 / 254 = 50, and all 254 probes
                // give 100.
                scanProgress = (totalIpsScanned * 100) / 254
            }
        } else {
            // No host was found, so only the progress and the shown address change, by the same
            // rules as above.
            withContext(Dispatchers.Main) {
                if (ipScanCounter % 29 == 0) {
                    currentIpScanning = ip
                }
                scanProgress = (totalIpsScanned * 100) / 254
            }
        }
    }

    /**
     * Cancels the running scan and clears the flags at once, so scanNetwork can start again right
     * away. Hosts already found stay in the list.
     */
    fun stopScan() {
        scanJob?.cancel()
        scanJobActive = false
        isLoading = false
    }

    private fun calculateNetworkAddress(
        ip: String,
        mask: String,
    ): String {
        val ipOctets = ip.split(".").map { it.toInt() }
        val maskOctets = mask.split(".").map { it.toInt() }
        return ipOctets.zip(maskOctets).map { (octet, maskOctet) -> octet and maskOctet }.joinToString(".")
    }

    /**
     * Tries each MAC source in turn and keeps the first non-null answer; on API 29 (Q) and above,
     * the local interfaces are tried as a fourth source. isValidMacAddress checks the result and
     * turns dashes into colons, and any exception gives null.
     */
    fun getMacAddress(ip: String): String? {
        return try {
            val macAddress =
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                        getMacFromIpNeigh(ip)
                            ?: getMacFromArpTable(ip)
                            ?: getMacFromSystemService(ip)
                            ?: getMacFromNetworkInterface(ip) // Passe 4
                    }
                    else -> {
                        getMacFromIpNeigh(ip) // Passe 1 pour SDK versions inférieures
                            ?: getMacFromArpTable(ip) // Passe 2
                            ?: getMacFromSystemService(ip) // Passe 3
                    }
                }

            // Filtrer les adresses MAC invalides
            when (macAddress) {
                "00:00:00:00:00:00", "FF:FF:FF:FF:FF:FF" -> null
                else -> macAddress?.let { isValidMacAddress(it) } // Passe 5 (si la MAC est valide)
            }
        } catch (e: Exception) {
            e.printStackTrace() // Log the exception in case of failure
            null // If all methods fail, return null
        }
    }

    /**
     * Returns the colon form of the address when, after dashes become colons, it is six pairs of
     * hex digits; otherwise it returns null. Null, empty, and the exact strings 00:00:00:00:00:00
     * and FF:FF:FF:FF:FF:FF are also rejected. For example, aa-bb-cc-dd-ee-ff gives
     * aa:bb:cc:dd:ee:ff, keeping its case.
     */
    fun isValidMacAddress(mac: String?): String? {
        val macRegex = Regex("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$")
        return when {
            mac.isNullOrEmpty() -> null
            mac == "00:00:00:00:00:00" -> null
            mac == "FF:FF:FF:FF:FF:FF" -> null
            !mac.replace("-", ":").matches(macRegex) -> null
            else -> mac.replace("-", ":")
        }
    }

    /**
     * Reads the kernel ARP table, whose columns are IP address, HW type, flags, HW address, mask
     * and device, so parts[3] is the MAC of the row whose first column equals ip. The header row
     * never equals an IP.
     */
    fun getMacFromArpTable(ip: String): String? {
        return try {
            // Lire toutes les lignes du fichier /proc/net/arp
            val arpTable = BufferedReader(FileReader("/proc/net/arp"))
            // useLines is inline, so the return inside it leaves getMacFromArpTable directly and
            // still closes the reader. Any error while opening or reading the file gives null.
            arpTable.useLines { lines ->
                for (line in lines) {
                    // A row that has fewer than four fields but whose first field equals ip makes
                    // parts[3] throw, and the catch turns that into null.
                    val parts = line.split("\\s+".toRegex())
                    if (parts[0] == ip) {
                        return parts[3] // Extraire l'adresse MAC
                    }
                }
            }
            null // Si l'IP n'a pas été trouvée
        } catch (e: Exception) {
            e.printStackTrace() // Loguer l'exception pour le diagnostic
            null // Retourner null en cas d'échec
        }
    }

    fun ipToMac(ip: String): String {
        val octets = ip.split(".")
        if (octets.size != 4) {
            throw IllegalArgumentException("O0:00:00:00:00")
        }

        val hexParts = mutableListOf<String>()
        for (octet in octets) {
            val intOctet = octet.toIntOrNull() ?: throw IllegalArgumentException("O0:00:00:00:00 : $octet")
            if (intOctet !in 0..255) {
                throw IllegalArgumentException("O0:00:00:00:00")
            }
            hexParts.add(String.format("%02X", intOctet))
        }

        // Ajouter ":FA:KE" à la fin
        return hexParts.joinToString(":") + ":FA:KE"
    }

    /**
     * Runs the system ping once and blocks the calling thread until it ends. Returns true only
     * when the command exits with status 0, and false on any exception.
     */
    fun pingDevice(ip: String): Boolean =
        try {
            val process =
                Runtime
                    .getRuntime()
                    .exec("ping -c 1 $ip")
            process.waitFor() == 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    /**
     * Runs "ip neigh show" for the address. In a line such as "<ip> dev <iface> lladdr <mac>
     * REACHABLE" the fifth field is the MAC. A line without lladdr yields another word or null
     * there, which isValidMacAddress later rejects.
     */
    fun getMacFromIpNeigh(ip: String): String? {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec("ip neigh show $ip")
            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                var line: String?

                while (reader.readLine().also { line = it } != null) {
                    if (line?.contains(ip) == true) {
                        return line?.split("\\s+".toRegex())?.getOrNull(4) // MAC address is usually in the 5th position
                    }
                }
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // The process is destroyed on every path, including the early return from inside use.
            process?.destroy()
        }
    }

    /**
     * Finds a MAC only for an address that belongs to one of this device's own interfaces, so a
     * remote host never matches here. Interfaces without a hardware address are skipped, and each
     * byte is printed as two uppercase hex digits joined by colons.
     */
    fun getMacFromNetworkInterface(ip: String): String? =
        try {
            val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface: NetworkInterface = interfaces.nextElement()
                val macBytes = networkInterface.hardwareAddress
                macBytes?.let {
                    val macAddress =
                        it.joinToString(":") { byte ->
                            String.format("%02X", byte)
                        }

                    // Vérifier si l'interface correspond à l'IP fournie
                    val inetAddresses: Enumeration<InetAddress> = networkInterface.inetAddresses
                    if (Collections.list(inetAddresses).any { address -> address.hostAddress == ip }) {
                        return macAddress
                    }
                }
            }
            null // Retourner null si aucune MAC correspondante n'est trouvée
        } catch (e: Exception) {
            e.printStackTrace() // Log exception
            null
        }

    @SuppressLint("MissingPermission", "NewApi")
    fun getMacFromSystemService(ip: String): String? {
        return try {
            val context = MyApplication.appContext // Obtenez le contexte de l'application
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Récupérer l'objet Network actif
            val activeNetwork = connectivityManager.activeNetwork

            // Si activeNetwork est null, retourner null immédiatement
            if (activeNetwork == null) {
                return null
            }

            // Récupérer les propriétés du réseau (LinkProperties)
            val linkProperties = connectivityManager.getLinkProperties(activeNetwork)

            // Si linkProperties est null, retourner null
            if (linkProperties == null) {
                return null
            }

            // Parcourir les adresses de liaison (LinkAddress)
            val linkAddresses = linkProperties.linkAddresses

            // Vérifier les adresses liées et si l'IP correspond
            for (linkAddress in linkAddresses) {
                val address = linkAddress.address.hostAddress
                if (address == ip) {
                    // La MAC de l'interface qui porte cette adresse
                    return NetworkInterface.getByName(linkProperties.interfaceName)?.hardwareAddress
                        ?.joinToString(":") { byte -> String.format("%02X", byte) }
                }
            }

            // Si aucune adresse correspondante n'est trouvée, retourner null
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Any exception during the lookup gives null, so getHostname goes on to its next source.
     */
    private fun getHostnameUsingInetAddress(ip: String): String? =
        try {
            val inetAddress = InetAddress.getByName(ip)
            // hostName gives the literal IP when no name resolves; that is no name.
            inetAddress.hostName.takeIf { it != ip }
        } catch (e: Exception) {
            null
        }

    /**
     * Collects all of the output, then returns the trimmed text after "name =" on the first line
     * that contains it; a trailing dot is kept. No such line, a command that cannot run, or any
     * other error gives null.
     */
    private fun getHostnameUsingNslookup(ip: String): String? {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec("nslookup $ip")
            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                val result = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    result.append(line).append("\n")
                }
                result.toString()
                    .lines()
                    .firstOrNull { it.contains("name =") }
                    ?.substringAfter("name =")
                    ?.trim()
            }
        } catch (e: Exception) {
            null
        } finally {
            // Destroyed in finally so that no nslookup process outlives the call, whatever path it
            // takes.
            process?.destroy()
        }
    }

    /**
     * Reads only the first output line. A line with "domain name pointer" gives the text after
     * "pointer" with its trailing dot removed, and anything else gives null.
     */
    private fun getHostnameUsingHost(ip: String): String? {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec("host $ip")
            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                val result = reader.readLine()
                if (result != null && result.contains("domain name pointer")) {
                    result.substringAfter("pointer").trim().removeSuffix(".")
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        } finally {
            process?.destroy()
        }
    }

    /**
     * Only the first output line that has both brackets is examined; its result is returned
     * without reading any further lines.
     */
    private fun getHostnameUsingPing(ip: String): String? {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec("ping -c 1 $ip")
            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    if (line?.contains("(") == true && line?.contains(")") == true) {
                        // This takes the text between the first "(" and the first ")", which in
                        // ping's header line is the resolved address, kept only if it is a name.
                        val startIndex = line?.indexOf("(")?.plus(1) ?: -1
                        val endIndex = line?.indexOf(")") ?: -1
                        // If ")" comes before "(" in that line, substring throws and the catch
                        // returns null.
                        return line?.substring(startIndex, endIndex)?.takeIf { it != ip }
                    }
                }
                null
            }
        } catch (e: Exception) {
            null
        } finally {
            process?.destroy()
        }
    }

    /**
     * Returns the display name of the device's own interface that carries ip, so it only answers
     * for this device's addresses.
     */
    private fun getHostnameFromNetworkInterface(ip: String): String? {
        return try {
            val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface: NetworkInterface = interfaces.nextElement()
                val inetAddresses: Enumeration<InetAddress> = networkInterface.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress: InetAddress = inetAddresses.nextElement()
                    if (inetAddress.hostAddress == ip) {
                        return networkInterface.displayName
                    }
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike the other sources, this one catches only UnknownHostException and SecurityException;
     * any other exception passes up through getHostname to scanIp.
     */
    private fun resolveHostname(ip: String): String? =
        try {
            // canonicalHostName gives the textual IP when reverse lookup fails; that is no name.
            InetAddress.getByName(ip).canonicalHostName.takeIf { it != ip }
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            null
        } catch (e: SecurityException) {
            e.printStackTrace()
            null
        }

    /**
     * Each source runs only when every source before it has returned null, so a name found by
     * InetAddress skips the external commands, while a host with no name at all runs every source,
     * including three separate processes.
     */
    fun getHostname(ip: String): String? =
        getHostnameUsingInetAddress(ip)
            ?: resolveHostname(ip)
            ?: getHostnameUsingNslookup(ip)
            ?: getHostnameUsingHost(ip)
            ?: getHostnameUsingPing(ip)
            ?: getHostnameFromNetworkInterface(ip)

    /**
     * Maps a MAC's first three octets to a vendor label from a fixed table. The MAC is upper-cased
     * and its first eight characters are taken, so aa:bb:cc:11:22:33 is looked up as AA:BB:CC, and
     * no match gives null. A string shorter than eight characters makes substring throw, and the
     * table is rebuilt on every call.
     */
    fun getOUIFromMac(mac: String): String? {
        val ouiMap =
            mapOf(
                "00:14:22" to "Cisco Systems",
                "00:1A:2B" to "Samsung Electronics",
                "00:23:64" to "Apple Inc.",
                "64:CB:9F" to "TECNO MOBILE LIMITED",
                "48:5A:B6" to "LAPTOP HP",
                "58:35:6B" to "TECNO MOBILE LIMITED",
                "C4:BF:60" to "TECNO MOBILE LIMITED",
                "2C:4D:DE" to "TECNO MOBILE LIMITED",
                "08:B4:9D" to "TECNO MOBILE LIMITED",
                "5C:8F:40" to "TECNO MOBILE LIMITED",
                "58:DB:15" to "TECNO MOBILE LIMITED",
                "08:86:20" to "TECNO MOBILE LIMITED",
                "40:9A:30" to "TECNO MOBILE LIMITED",
                "50:3C:CA" to "TECNO MOBILE LIMITED",
                "1C:87:E3" to "TECNO MOBILE LIMITED",
                "C0:AD:97" to "TECNO MOBILE LIMITED",
                "F0:C7:45" to "TECNO MOBILE LIMITED",
                "3C:19:CB" to "TECNO MOBILE LIMITED",
                "04:94:6B" to "TECNO MOBILE LIMITED",
                "90:56:FC" to "TECNO MOBILE LIMITED",
                "18:89:CF" to "TECNO MOBILE LIMITED",
                "A8:5E:F2" to "TECNO MOBILE LIMITED",
                "14:11:14" to "TECNO MOBILE LIMITED",
                "AC:2D:A9" to "TECNO MOBILE LIMITED",
                "20:26:81" to "TECNO MOBILE LIMITED",
                "D0:1C:3C" to "TECNO MOBILE LIMITED",
                "08:ED:9D" to "TECNO MOBILE LIMITED",
                "EC:F2:2B" to "TECNO MOBILE LIMITED",
                "CC:3B:27" to "TECNO MOBILE LIMITED",
                "6C:43:3C" to "TECNO MOBILE LIMITED",
                "70:4D:E7" to "TECNO MOBILE LIMITED",
                "80:77:A4" to "TECNO MOBILE LIMITED",
                "D4:7D:FC" to "TECNO MOBILE LIMITED",
                "F0:3D:03" to "TECNO MOBILE LIMITED",
                "C4:C5:63" to "TECNO MOBILE LIMITED",
                "70:9F:A9" to "TECNO MOBILE LIMITED",
                "4C:E1:9E" to "TECNO MOBILE LIMITED",
                "78:3A:6C" to "TECNO MOBILE LIMITED",
                "74:E6:0F" to "TECNO MOBILE LIMITED",
                "78:FF:CA" to "TECNO MOBILE LIMITED",
                "20:45:69" to "ITEL MOBILE LIMITED",
                "3C:3B:99" to "ITEL MOBILE LIMITED",
                "C0:FB:C1" to "ITEL MOBILE LIMITED",
                "CC:A3:BD" to "ITEL MOBILE LIMITED",
                "28:2A:87" to "ITEL MOBILE LIMITED",
                "78:95:EB" to "ITEL MOBILE LIMITED",
                "48:DD:9D" to "ITEL MOBILE LIMITED",
                "74:1C:27" to "ITEL MOBILE LIMITED",
                "D0:F8:65" to "ITEL MOBILE LIMITED",
                "80:25:11" to "ITEL MOBILE LIMITED",
                "BC:BD:9E" to "ITEL MOBILE LIMITED",
                "88:1C:95" to "ITEL MOBILE LIMITED",
                "AC:FE:05" to "ITEL MOBILE LIMITED",
                "C8:1E:C2" to "ITEL MOBILE LIMITED",
                "94:C5:A6" to "ITEL MOBILE LIMITED",
                "FC:39:64" to "ITEL MOBILE LIMITED",
                "D8:7E:76" to "ITEL MOBILE LIMITED",
                "88:D5:A8" to "ITEL MOBILE LIMITED",
                "04:D3:20" to "ITEL MOBILE LIMITED",
                "4C:5C:DF" to "ITEL MOBILE LIMITED",
                "94:79:18" to "ITEL MOBILE LIMITED",
                "78:7D:48" to "ITEL MOBILE LIMITED",
                "9C:AF:6F" to "ITEL MOBILE LIMITED",
                "80:50:F6" to "ITEL MOBILE LIMITED",
                "18:AC:9E" to "ITEL MOBILE LIMITED",
                "F8:2F:6A" to "ITEL MOBILE LIMITED",
                "C8:17:39" to "ITEL MOBILE LIMITED",
                "DC:54:3D" to "ITEL MOBILE LIMITED",
                "20:D2:76" to "ITEL MOBILE LIMITED",
                "70:52:D8" to "ITEL MOBILE LIMITED",
                "40:D2:5F" to "ITEL MOBILE LIMITED",
                "3C:7A:F0" to "ITEL MOBILE LIMITED",
                "EC:7E:91" to "ITEL MOBILE LIMITED",
                "1C:4C:48" to "ITEL MOBILE LIMITED",
                "D0:19:D3" to "ITEL MOBILE LIMITED",
                "00:C7:11" to "ITEL MOBILE LIMITED",
                "7C:E9:7C" to "ITEL MOBILE LIMITED",
                "0C:8B:D3" to "ITEL MOBILE LIMITED",
                "98:8E:D4" to "ITEL MOBILE LIMITED",
                "B8:C8:EB" to "ITEL MOBILE LIMITED",
                "A4:F4:65" to "ITEL MOBILE LIMITED",
                "F0:B9:68" to "ITEL MOBILE LIMITED",
                "44:DC:4E" to "ITEL MOBILE LIMITED",
                "8C:D4:8E" to "ITEL MOBILE LIMITED",
                "58:C5:83" to "ITEL MOBILE LIMITED",
                "C8:54:A4" to "INFINIX MOBILE",
                "98:DD:EA" to "INFINIX MOBILE",
                "C4:64:F2" to "INFINIX MOBILE",
                "DC:8D:91" to "INFINIX MOBILE",
                "98:74:DA" to "INFINIX MOBILE",
                "AC:51:2C" to "INFINIX MOBILE",
                "DC:6A:EA" to "INFINIX MOBILE",
                "BC:91:B5" to "INFINIX MOBILE",
                "AC:23:34" to "INFINIX MOBILE",
                "30:56:96" to "INFINIX MOBILE",
                "AC:29:29" to "INFINIX MOBILE",
                "40:8E:F6" to "INFINIX MOBILE",
                "44:E7:61" to "INFINIX MOBILE",
                "80:79:5D" to "INFINIX MOBILE",
                "58:10:B7" to "INFINIX MOBILE",
                "88:B8:6F" to "INFINIX MOBILE",
                "74:C1:7D" to "INFINIX MOBILE",
                "04:F9:93" to "INFINIX MOBILE",
                "FC:29:E3" to "INFINIX MOBILE",
                "0C:01:DB" to "INFINIX MOBILE",
                "E8:C2:DD" to "INFINIX MOBILE",
                "00:16:6C" to "SAMSUNG MOBILE",
                "9C:B6:54" to "SAMSUNG MOBILE",
                "AC:22:0B" to "SAMSUNG MOBILE",
                "B0:48:7A" to "SAMSUNG MOBILE",
                "D4:AE:52" to "SAMSUNG MOBILE",
                "C4:17:FE" to "PC EMACHINES",
                "44:A3:C7" to "zte corporation",
                "3C:CA:61" to "TECNO MOBILE LIMITED",
                "20:9B:E6" to "Guangzhou Shiyuan Electronic Technology",
                "64:5A:04" to "PC AMD",
                "00:1C:42" to "APPLE",
                "18:56:80" to "Intel Corporate",
                "78:18:EC" to "Fortinet",
                "64:C3:94" to "HUAWEI TECHNOLOGIE",
                "D0:81:7A" to "LAPTOP MACBOOK",
                "04:15:52" to "Apple, Inc.",
                "7C:D1:C3" to "APPLE",
                "F0:9F:C2" to "APPLE",
                "A4:5E:60" to "APPLE",
                "60:03:08" to "APPLE",
                "E0:B9:BA" to "Apple, Inc.",
                "4C:CC:6A" to "HUAWEI",
                "70:4D:7B" to "HUAWEI",
                "34:80:B3" to "HUAWEI",
                "00:E0:FC" to "HUAWEI",
                "1C:B7:2C" to "HUAWEI",
                "00:66:19" to "HUAWEI Y6P",
                "00:17:9A" to "TP-LINK",
                "1C:C1:DE" to "TP-LINK",
                "60:A4:4C" to "TP-LINK",
                "C0:25:E9" to "TP-LINK",
                "EC:FA:BC" to "TP-LINK",
                "00:03:7F" to "CISCO",
                "00:19:5B" to "CISCO",
                "00:1C:B3" to "CISCO",
                "00:23:F8" to "CISCO",
                "00:26:5A" to "CISCO",
            )

        val oui = mac.uppercase().substring(0, 8) // Exemple de comparaison avec 8 caractères

        return ouiMap[oui]
    }

    /**
     * Holds the application context for code that has none of its own, such as
     * getMacFromSystemService. appContext is lateinit, so reading it before onCreate has run
     * throws UninitializedPropertyAccessException.
     */
    class MyApplication : Application() {
        companion object {
            lateinit var appContext: Context
                private set
        }

        override fun onCreate() {
            super.onCreate()
            // The application context lives as long as the process, so keeping it in this static
            // field does not hold on to any Activity.
            appContext = applicationContext // Initialisation du contexte
        }
    }
}
