/*
 * Keeps one DashboardUiState flow for a dashboard screen: connection type, address, speed, SSID,
 * operator, Wi-Fi signal, storage and RAM use, plus a separate flag for a LAN scan screen. At
 * construction it registers a ConnectivityManager callback and an RSSI broadcast receiver, and
 * each one recomputes part of the state from system services; onCleared unregisters both. Network
 * details come from NetworkInfoModel, and loadData keeps that result in cachedNetworkInfo for five
 * minutes. Every state change goes through _uiState.update with copy, so each writer replaces only
 * the fields it computes and keeps the rest.
 */
package com.evletia.inetwork.controller

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.evletia.inetwork.model.NetworkInfo
import com.evletia.inetwork.model.NetworkInfoModel

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Extends AndroidViewModel so it can reach the application context for system services and for
 * registering the receiver.
 */
class DashboardViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The only writable copy of the screen state; the UI reads it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    // Cached network info and the time it was last fetched
    internal var cachedNetworkInfo: NetworkInfo? = null
    /**
     * Set together with cachedNetworkInfo in loadData; the pair decides whether a fresh fetch is
     * needed.
     */
    internal var lastNetworkInfoUpdateTime = 0L


    private val networkInfoCacheDuration = 5 * 60 * 1000L // 5 minutes
    // System services
    private val connectivityManager = application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val wifiManager = application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val telephonyManager = application.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    //Show LAN Scan
    private val _showLanScanScreen = MutableStateFlow(false)
    val showLanScanScreen: StateFlow<Boolean> = _showLanScanScreen

    /**
     * Sets the flag the screen observes to open the LAN scan view; hideLanScanScreen clears it
     * again.
     */
    fun showLanScanScreen() {
        viewModelScope.launch {
            _showLanScanScreen.value = true
        }
    }

    fun hideLanScanScreen() {
        viewModelScope.launch {
            _showLanScanScreen.value = false
        }
    }

    /**
     * Listens for changes of the network
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Without a handler these callbacks arrive on a ConnectivityManager thread, not the main
        // thread; updateNetworkInfo writes through _uiState.update, which retries its copy if
        // another writer changed the state in between.
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Network available, update UI
            updateNetworkInfo()
        }

        // The state is rebuilt from activeNetwork, which may already be another network or null,
        // in which case the type becomes "None".
        override fun onLost(network: Network) {
            super.onLost(network)
            // Network lost, update UI
            updateNetworkInfo()
        }

        // Capability changes can fire often, and each one reruns the whole update, including a
        // NetworkInfoModel call on Wi-Fi or mobile.
        override fun onCapabilitiesChanged(
            network: Network, networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Network capabilities changed, update UI
            updateNetworkInfo()
        }
    }

    private val wifiSignalReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Relies on the connection type most recently stored by updateNetworkInfo, so RSSI
            // broadcasts are ignored until a Wi-Fi network has been recorded.
            if (intent.action == WifiManager.RSSI_CHANGED_ACTION &&
                _uiState.value.networkState.connectionType == "Wi-Fi") {
                // Signal Wi-Fi changed, update the signal strength
                updateWifiSignalStrength()
            }
        }
    }

    init {
        // Charger les informations réseau en arrière-plan
        viewModelScope.launch {
            // This result is not stored in cachedNetworkInfo, so the loadData call below fetches
            // it again.
            val networkInfo = NetworkInfoModel.getNetworkInfo(application)
            _uiState.update { it.copy(networkInfo = networkInfo) }
            updateNetworkInfo()
            updateMemoryInfo()
        }
        loadData()

        // Register a network callback to listen for network changes
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // Only networks that offer internet capability trigger the callback.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)

        // Register a Wi-Fi signal receiver to listen for signal strength changes
        val filter = IntentFilter(WifiManager.RSSI_CHANGED_ACTION)
        // Registered on the application context, so it stays registered until onCleared removes
        // it.
        application.registerReceiver(wifiSignalReceiver, filter)
    }

    // Charger les données avec un indicateur de chargement
    fun loadData() {
        // Set before the coroutine starts, so the loading flag is visible at once on the calling
        // thread.
        _uiState.update { it.copy(isLoading = true) }

        viewModelScope.launch {
            try {
                // Utiliser async pour paralléliser les opérations
                // Its own job keeps a failure inside it from also failing this coroutine past the
                // catch below.
                val networkInfoDeferred = async(SupervisorJob()) {
                    // Utiliser le cache si disponible
                    if (cachedNetworkInfo != null &&
                        System.currentTimeMillis() - lastNetworkInfoUpdateTime < NETWORK_INFO_CACHE_DURATION) {
                        // Cache rule: with a fetch at 1,000,000 ms, a call at 1,200,000 has an age
                        // of 200,000, which is under 300,000, so the cached value is reused; at
                        // 1,300,000 the age equals the limit, so it fetches again.
                        cachedNetworkInfo!!
                    } else {
                        // The value and its timestamp are written together so the next call within
                        // the window takes the cached branch.
                        val info = NetworkInfoModel.getNetworkInfo(getApplication())
                        cachedNetworkInfo = info
                        lastNetworkInfoUpdateTime = System.currentTimeMillis()
                        info
                    }
                }

                // Charger d'abord les informations de base
                val networkInfo = networkInfoDeferred.await()
                // Loading ends as soon as network info is in; storage and RAM are filled in
                // afterwards by loadRemainingData.
                _uiState.update { it.copy(
                    networkInfo = networkInfo,
                    isLoading = false
                ) }

                // Puis charger les informations supplémentaires
                loadRemainingData()
            } catch (e: Exception) {
                // Any Exception from the fetch ends loading and stores a message; if e.message is
                // null the text ends in "null".
                _uiState.update { it.copy(
                    isLoading = false,
                    error = "Erreur lors du chargement des données: ${e.message}"
                ) }
            }
        }
    }

    /**
     * Runs in its own coroutine, so loadData's coroutine ends without waiting for these updates.
     */
    private fun loadRemainingData() {
        viewModelScope.launch {
            // Charger les autres données
            updateNetworkInfo()
            updateMemoryInfo()
        }
    }

    /**
     * Changes only wifiSignalStrength and leaves the rest of the network state as it was.
     */
    private fun updateWifiSignalStrength() {
        val wifiSignalStrength = getSignalStrength()

        // Update the UI state
        _uiState.update { it.copy(
            networkState = it.networkState.copy(
                wifiSignalStrength = wifiSignalStrength
            )
        ) }
    }
    // Get the signal strength of the current connected network
    private fun getSignalStrength(): Int {
        val wifiManager = getApplication<Application>().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With no connection info the signal is reported as 0.
        val wifiInfo = wifiManager.connectionInfo ?: return 0

        val rssi = wifiInfo.rssi
        // Maps RSSI in dBm to a percentage: -50 or stronger gives 100, -70 gives 2 × 30 = 60, -99
        // gives 2, and -100 or weaker gives 0.
        return when {
            rssi >= -50 -> 100
            rssi > -100 -> 2 * (rssi + 100)
            else -> 0
        }
    }

    /**
     * Both registrations are removed here; otherwise the application context would keep delivering
     * to the callback and receiver of a cleared view model.
     */
    override fun onCleared() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        getApplication<Application>().unregisterReceiver(wifiSignalReceiver)
        super.onCleared()
    }

    // Mettre à jour les informations réseau
    private fun updateNetworkInfo() {

        // Get the active network
        val network = connectivityManager.activeNetwork
        // Get the network capabilities of the active network
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

        // Only these three transports count as connected; a network with any other transport is
        // reported as disconnected.
        val isConnected = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                          networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                          networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

        // The check order decides the label when several transports are reported: Wi-Fi wins over
        // cellular, and cellular wins over Ethernet.
        val connectionType = when {
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "Wi-Fi"
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "Mobile"
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> "Ethernet"
            else -> "None"
        }

        // Ethernet falls to the else branch, so an Ethernet link shows "N/A" for all four details.
        val networkDetails = when {
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> getWifiNetworkInfo()
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> getMobileNetworkInfo()
            else -> NetworkDetails("N/A", "N/A", "N/A", "N/A")
        }

        // Depends on NetworkDetails holding ssid, address, speed and operator in that order,
        // matching the constructor calls below.
        val (ssid, ipAddress, speed, operatorName) = networkDetails
        // Non-Wi-Fi connections always store a signal strength of 0.
        val wifiSignalStrength = if (connectionType == "Wi-Fi") getSignalStrength() else 0

        _uiState.update { it.copy(
            networkState = it.networkState.copy(
                isConnected = isConnected,
                connectionType = connectionType,
                ipAddress = ipAddress,
                speed = speed,
                ssid = ssid,
                operatorName = operatorName,
                wifiSignalStrength = wifiSignalStrength
            )
        ) }
    }

    // Récupérer les informations du réseau Wi-Fi
    private fun getWifiNetworkInfo(): NetworkDetails {
        val wifiInfo = getWifiInfo()
        return try {
            // WifiInfo reports a readable SSID wrapped in double quotes; removeSurrounding strips
            // them only when both ends have one.
            val ssid = wifiInfo?.ssid?.removeSurrounding("\"") ?: "N/A"
            // Call the getNetworkInfo function from NetworkInfoModel
            val networkInfo = NetworkInfoModel.getNetworkInfo(getApplication())
            val speed = getWifiSpeed(wifiInfo)
            // A null activeip from NetworkInfoModel is shown as "N/A", and Wi-Fi has no operator
            // name.
            NetworkDetails(ssid, networkInfo.activeip?: "N/A", speed, "N/A")
        } catch (e: Exception) {
            Log.e("WiFiInfo", "Erreur lors de la récupération des infos Wi-Fi : ${e.message}")
            // Any failure while reading Wi-Fi details is logged and replaces all four fields with
            // "N/A".
            NetworkDetails("N/A", "N/A", "N/A", "N/A")
        }
    }

    // Récupérer les informations du réseau mobile
    private fun getMobileNetworkInfo(): NetworkDetails {
        return try {
            val operatorName = telephonyManager.networkOperatorName ?: "N/A"
            val networkInfo = NetworkInfoModel.getNetworkInfo(getApplication<Application>())
            val speed = getMobileNetworkSpeed()
            // Mobile has no SSID, so that slot is "N/A" while the operator name fills the last
            // one.
            NetworkDetails("N/A", networkInfo.activeip?: "N/A", speed, operatorName)
        } catch (e: Exception) {
            Log.e("MobileInfo", "Erreur lors de la récupération des infos mobiles : ${e.message}")
            NetworkDetails("N/A", "N/A", "N/A", "N/A")
        }
    }

    // Mettre à jour les informations mémoire
    private fun updateMemoryInfo() {
        // Float.toString always writes a dot, so the strings below are parsed with dot symbols
        // whatever the device locale.
        val decimalFormat = DecimalFormat("#.00", DecimalFormatSymbols(Locale.ROOT))
        // Total and used bytes of the data partition.
        val (totalStorage, usedStorage) = getStorageInfo()
        val ramUsage = getRamUsagePercentage()

        // Conversion des données en GigaBytes (GB)
        val totalGB =  (totalStorage / (1024f * 1024f * 1024f)).toString()
        val usedGB = (usedStorage / (1024f * 1024f * 1024f)).toString()

        // The "#.00" pattern shapes only formatted output; parsing reads all digits, so no
        // rounding happens here, and a failed parse falls back to 0.0f.
        val maxStorage = parseToFloat(decimalFormat, totalGB) ?: 0.0f
        val storageUsage = parseToFloat(decimalFormat, usedGB) ?: 0.0f

        // Calcul des valeurs de cercle pour le rendu graphique
        val usageCircle = storageUsage / maxStorage
        // Free space in GB, not a fraction like usageCircle.
        val availableCircle = maxStorage - storageUsage

        _uiState.update { it.copy(
            memoryState = it.memoryState.copy(
                memoryUsage = storageUsage,
                memoryTotal = maxStorage,
                ramUsage = ramUsage,
                usageCircle = usageCircle,
                availableCircle = availableCircle
            )
        ) }
    }

    /**
     * A null input is parsed as "0"; a string whose start is not a number throws, which is logged,
     * and null is returned so the caller substitutes 0.0f.
     */
    private fun parseToFloat(decimalFormat: DecimalFormat, value: String?): Float? {
        return try {
            decimalFormat.parse(value ?: "0")?.toFloat()
        } catch (e: Exception) {
            Log.e("MemoryInfo", "Erreur lors du parsing de la mémoire : ${e.message}")
            null
        }
    }

    // Récupérer les informations de vitesse Wi-Fi
    private fun getWifiSpeed(wifiInfo: WifiInfo?): String {
        // linkSpeed is in Mbps, e.g. "433 Mbps"; with no WifiInfo the result is "N/A".
        return wifiInfo?.let { "${it.linkSpeed} Mbps" } ?: "N/A"
    }

    // Récupérer les informations de vitesse du réseau mobile
    private fun getMobileNetworkSpeed(): String {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        return if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
            // Kbps to Mbps, then halved: 20,000 kbps gives 20.0 and then 10.0, shown as "Download:
            // 10.0Mb/s".
            val downSpeedMbps = (capabilities.linkDownstreamBandwidthKbps.toDouble() / 1000)/2.0
            val upSpeedMbps = (capabilities.linkUpstreamBandwidthKbps.toDouble() / 1000)/2.0
            "Download: " + downSpeedMbps +"Mb/s" + " - Upload: " + upSpeedMbps +"Mb/s"
        } else {
            "Download: 0.0Mb/s -  Upload: 0.0Mb/s"
        }
    }

    // GET WIFI CONNECTED INFO
    private fun getWifiInfo(): WifiInfo? {
        // From Android Q the connection info is returned only when the active network is Wi-Fi;
        // older versions return it unconditionally.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Vérifier si le réseau actif est Wi-Fi
            val network = connectivityManager.activeNetwork ?: return null
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return null
            return if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                wifiManager.connectionInfo
            } else {
                null
            }
        } else {
            wifiManager.connectionInfo
        }
    }

    // RAM ET STORAGE
    private fun getStorageInfo(): Pair<Long, Long> {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.absolutePath)

        // Used space is total minus the blocks available to apps, so reserved blocks count as
        // used.
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        val availableBlocks = stat.availableBlocksLong

        val totalStorage = totalBlocks * blockSize
        val usedStorage = totalStorage - (availableBlocks * blockSize)

        return Pair(totalStorage, usedStorage)
    }


    private fun getRamUsagePercentage(): Float {
        val activityManager = getApplication<Application>().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        val totalRam = memoryInfo.totalMem
        val availableRam = memoryInfo.availMem
        val usedRam = totalRam - availableRam

        // Percentage of RAM in use, e.g. 8 GB total with 3 GB available gives 5 / 8 × 100 = 62.5.
        return (usedRam.toFloat() / totalRam) * 100
    }

    companion object {
        /**
         * Cache lifetime in milliseconds used by loadData: 300,000 ms is five minutes.
         */
        const val NETWORK_INFO_CACHE_DURATION = 300000L // 5 minutes
    }
}
