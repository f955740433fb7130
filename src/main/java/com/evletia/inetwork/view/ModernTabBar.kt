/*
 * Holds the information screen with its three tabs, plus the building blocks those tabs and the
 * dashboard share. ModernTabBar stores the selected index and composes only that tab's content
 * under the TabRow. The device and Wi-Fi tabs read their model once while they stay composed and
 * lay the values out in AnimatedSectionCard sections of InfoRow lines. Each InfoRow copies its
 * value to the clipboard when tapped. refreshNetworkInfo is a separate suspend helper: it polls
 * network info into state owned by the caller and, once the full series of reads has run, marks
 * the test as finished.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evletia.inetwork.R
import com.evletia.inetwork.model.DeviceInfoModel
import com.evletia.inetwork.model.NetworkInfo
import com.evletia.inetwork.model.NetworkInfoModel
import com.evletia.inetwork.model.WifiInfoModel
import com.evletia.inetwork.ui.theme.TabIndicatorColorDark
import com.evletia.inetwork.ui.theme.TabIndicatorColorLight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Onglets d'information : réseau, téléphone, Wi-Fi
@Composable
fun ModernTabBar() {
    // The order of this list fixes the indexes used by selectedTab: 0 is network, 1 is phone, 2 is
    // Wi-Fi.
    val tabs = listOf(
        TabItem(R.string.reseau_info, painterResource(R.drawable.baseline_network_cell_24)) { NetworkInfoTab() },
        TabItem(R.string.phone_info, painterResource(R.drawable.baseline_phone_android_24)) { DeviceInfoTab() },
        TabItem(R.string.wifi_info, painterResource(R.drawable.baseline_wifi_24)) { WifiInfoTab() }
    )
    // rememberSaveable keeps the chosen tab across configuration changes such as rotation.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // The colour follows the system dark mode setting, not the app theme.
    val indicatorColor = if (isSystemInDarkTheme()) TabIndicatorColorDark else TabIndicatorColorLight

    Column(modifier = Modifier.fillMaxSize()) {
        TabRow(
            selectedTabIndex = selectedTab,
            indicator = { positions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(positions[selectedTab]),
                    color = indicatorColor
                )
            }
        ) {
            tabs.forEachIndexed { index, tab ->
                Tab(
                    selected = index == selectedTab,
                    onClick = { selectedTab = index },
                    text = { Text(stringResource(tab.title)) },
                    icon = { Icon(tab.painter, contentDescription = null) }
                )
            }
        }
        // Only the selected tab is in composition. Switching tabs drops the others, so their
        // remembered data is read again when reopened.
        tabs[selectedTab].screen()
    }
}

@Composable
fun NetworkInfoTab() {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { AnimatedNetworkInfoSection() }
    }
}

@Composable
fun DeviceInfoTab() {
    val context = LocalContext.current
    // With no keys, remember reads the device info once while this tab stays composed. The call
    // runs synchronously during composition.
    val info = remember { DeviceInfoModel.getDeviceInfo(context) }
    // Shown wherever a value is missing.
    val non = stringResource(R.string.non_disponible)
    fun yesNo(value: Boolean) = if (value) "Oui" else "Non"
    // A null value shows the unavailable text; otherwise the number gets an "MP" suffix, so 12.0
    // becomes "12.0 MP".
    fun megapixels(value: Double?) = value?.let { "$it MP" } ?: non

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            Text(
                text = stringResource(R.string.titre_info_telephone),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(16.dp)
            )
        }
        item {
            // The second argument is the one-line summary the card shows when collapsed, here the
            // phone model.
            AnimatedSectionCard(stringResource(R.string.categorie_informations_generales), info.model) {
                InfoRow(stringResource(R.string.etiquette_modele), info.model)
                InfoRow(stringResource(R.string.etiquette_fabricant), info.manufacturer)
                InfoRow(stringResource(R.string.etiquette_version_android), info.osVersion)
                InfoRow(stringResource(R.string.etiquette_materiel), info.hardware)
                InfoRow(stringResource(R.string.etiquette_utilisateur), info.userName ?: non)
                InfoRow(stringResource(R.string.android_id), info.androidId)
                InfoRow(stringResource(R.string.emulateur), yesNo(info.isEmulator))
            }
        }
        item {
            AnimatedSectionCard(stringResource(R.string.categorie_stockage_ram), info.storageCapacity) {
                // Used and total storage share one line, for example "32 / 64 Go".
                InfoRow(stringResource(R.string.etiquette_stockage), "${info.usedStorage} / ${info.totalStorage} Go")
                InfoRow(stringResource(R.string.etiquette_stockage), info.storageCapacity)
                InfoRow(stringResource(R.string.etiquette_ram), info.availableRam)
                InfoRow(stringResource(R.string.ram_usage), "${info.ramUsagePercentage} %")
            }
        }
        item {
            AnimatedSectionCard(stringResource(R.string.categorie_cpu), info.cpuModel) {
                InfoRow(stringResource(R.string.modele_cpu), info.cpuModel)
                InfoRow(stringResource(R.string.nombre_coeurs_cpu), info.cpuCores.toString())
                InfoRow(stringResource(R.string.frequence_cpu), info.cpuFrequency)
                InfoRow(stringResource(R.string.architecture_cpu), info.cpuArchitecture)
            }
        }
        item {
            AnimatedSectionCard(stringResource(R.string.categorie_ecran), info.screenResolution) {
                InfoRow(stringResource(R.string.screen_resolution), info.screenResolution)
                InfoRow(stringResource(R.string.densite), info.screenDensity)
            }
        }
        item {
            AnimatedSectionCard(stringResource(R.string.categorie_camera), info.numberOfCameras.toString()) {
                InfoRow(stringResource(R.string.nombre_camera), info.numberOfCameras.toString())
                InfoRow(stringResource(R.string.camera_avant), megapixels(info.frontCameraMegapixels))
                InfoRow(stringResource(R.string.camera_arriere), megapixels(info.backCameraMegapixels))
            }
        }
        item {
            AnimatedSectionCard(stringResource(R.string.categorie_autres), info.batteryStatus) {
                InfoRow(stringResource(R.string.etiquette_batterie), info.batteryStatus)
                InfoRow(stringResource(R.string.nfc), yesNo(info.isNfcEnabled))
                InfoRow(stringResource(R.string.gps), yesNo(info.isGpsEnabled))
            }
        }
    }
}

@Composable
fun WifiInfoTab() {
    val context = LocalContext.current
    // A null result means there is no Wi-Fi connection, handled below.
    val wifi = remember { WifiInfoModel.getWifiInfo(context) }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            Text(
                text = stringResource(R.string.titre_info_wifi),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(16.dp)
            )
        }
        item {
            if (wifi == null) {
                Text(text = stringResource(R.string.non_connecte_wifi), modifier = Modifier.padding(16.dp))
            } else {
                // The collapsed summary falls back to an empty string, while the rows below fall
                // back to "N/A".
                AnimatedSectionCard(stringResource(R.string.wifi_info), wifi.ssid ?: "") {
                    InfoRow(stringResource(R.string.etiquette_ssid), wifi.ssid ?: "N/A")
                    InfoRow(stringResource(R.string.etiquette_bssid), wifi.bssid ?: "N/A")
                    InfoRow(stringResource(R.string.etiquette_puissance_signal), "${wifi.signalStrength} dBm")
                    InfoRow(stringResource(R.string.etiquette_vitesse_connexion), "${wifi.linkSpeed} Mbps")
                    InfoRow(stringResource(R.string.etiquette_frequence), "${wifi.frequency} MHz")
                    InfoRow(stringResource(R.string.etiquette_masque_wifi), wifi.subnetMask ?: "N/A")
                    InfoRow(stringResource(R.string.etiquette_adresse_ip), wifi.ipAddress)
                    InfoRow(stringResource(R.string.etiquette_passerelle_defaut), wifi.gateway ?: "N/A")
                    // DNS servers are joined with commas, and an empty list gives an empty value.
                    InfoRow(stringResource(R.string.etiquette_serveurs_dns), wifi.dnsServers.joinToString(", "))
                }
            }
        }
    }
}

// Carte dépliable : le titre toujours visible, le contenu en dessous tant qu'elle est ouverte
@Composable
fun AnimatedSectionCard(title: String, baseContent: String, content: @Composable ColumnScope.() -> Unit) {
    // Each card keeps its own open state and starts open. Inside a LazyColumn, rememberSaveable
    // keeps that state when the card scrolls away and back.
    var expanded by rememberSaveable { mutableStateOf(true) }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (expanded) MaterialTheme.colorScheme.onTertiaryContainer else MaterialTheme.colorScheme.onTertiary
        )
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded = !expanded }
            )
            if (!expanded) {
                // When the card is closed, the summary stands in for the content, cut to one line
                // with an ellipsis.
                Text(text = baseContent, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // The content animates in and out instead of appearing abruptly.
            AnimatedVisibility(visible = expanded) {
                Column(content = content)
            }
        }
    }
}

// Ligne libellé / valeur ; un appui copie la valeur dans le presse-papiers
@Composable
fun InfoRow(label: String, value: String) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // Read here because the clickable and semantics lambdas are not composable.
    val description = stringResource(R.string.description_copie_valeur_inforow, label)
    val copied = stringResource(R.string.copie_presse_papiers_reussie)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Only the value is copied, not the label.
                clipboardManager.setText(AnnotatedString(value))
                Toast.makeText(context, copied, Toast.LENGTH_SHORT).show()
            }
            .semantics { contentDescription = description }
            .padding(vertical = 4.dp)
    ) {
        // Both texts take weight 1f, so label and value each get half the row width.
        Text(text = label, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        Text(text = value, modifier = Modifier.weight(1f))
    }
}

// Relit les informations réseau tant que le test tourne, puis annonce la fin du test
suspend fun refreshNetworkInfo(
    context: Context,
    isTestRunning: MutableState<Boolean>,
    networkDetails: MutableState<NetworkInfo>,
    testMessage: MutableState<Int>
) {
    // Counts the reads that have completed.
    var reads = 0
    // The caller can stop polling early by setting isTestRunning to false. The loop then ends
    // before the next read.
    while (isTestRunning.value && reads < REFRESH_READS) {
        // The wait comes before each read, so a full run lasts about three seconds. If the
        // coroutine is cancelled, delay throws and nothing more is written.
        delay(REFRESH_INTERVAL_MS)
        // The read runs on the IO dispatcher, and the result is assigned back in the caller's
        // context.
        networkDetails.value = withContext(Dispatchers.IO) { NetworkInfoModel.getNetworkInfo(context) }
        reads++
    }
    // Only a run that completed all its reads posts the message and lowers the flag. A run stopped
    // early leaves testMessage alone.
    if (reads == REFRESH_READS) {
        // testMessage holds a string resource id, not the text itself.
        testMessage.value = R.string.test_termine
        isTestRunning.value = false
    }
}

/**
 * 3 reads at 1000 ms each give the roughly three-second refresh window.
 */
private const val REFRESH_READS = 3
private const val REFRESH_INTERVAL_MS = 1000L
