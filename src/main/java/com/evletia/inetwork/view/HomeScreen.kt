/*
 * Draws the dashboard from the state held by DashboardViewModel: a network card, a storage and RAM
 * card, and two buttons that lead to the LAN scan and the speed test. The screen asks the view
 * model to load its data when it enters composition, then recomposes whenever the uiState flow
 * emits. Navigation to the LAN scan goes through a flag in the view model. The button raises the
 * flag, an effect keyed on it navigates, and the same effect lowers the flag again. The speed test
 * button navigates straight to its route instead.
 */
package com.evletia.inetwork.view

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.evletia.inetwork.R
import com.evletia.inetwork.controller.DashboardViewModel
import com.evletia.inetwork.controller.DashboardViewModelFactory
import java.util.Locale

// Tableau de bord : état du réseau, stockage et RAM, accès au scan LAN et au test de vitesse
@Composable
fun HomeScreen(navController: NavController) {
    val context = LocalContext.current
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so the
    // factory only builds one the first time. The factory takes an Application, so the application
    // context is cast to it.
    val viewModel: DashboardViewModel = viewModel(
        factory = DashboardViewModelFactory(context.applicationContext as Application)
    )
    // collectAsState turns each flow into Compose state, so every new emission recomposes the
    // screen with the new values.
    val uiState by viewModel.uiState.collectAsState()
    val showLanScan by viewModel.showLanScanScreen.collectAsState()

    // Keyed on Unit, so the load runs once per entry into composition and not on each
    // recomposition. Coming back from another destination composes the screen again and reloads.
    LaunchedEffect(Unit) { viewModel.loadData() }
    // The view model raises the flag; the screen navigates once and lowers it again.
    LaunchedEffect(showLanScan) {
        // The effect restarts every time the flag changes. This check skips the restart caused by
        // the flag dropping back to false.
        if (showLanScan) {
            navController.navigate("lanscan")
            // If the flag stayed true, the screen would navigate to the scan again each time it
            // came back into composition.
            viewModel.hideLanScanScreen()
        }
    }

    val network = uiState.networkState
    val memory = uiState.memoryState
    // usageCircle is NaN while the total storage is still 0.
    val storageUsed = memory.usageCircle.takeIf { it.isFinite() } ?: 0f
    // The strings are read here because stringResource is composable and the semantics lambdas
    // below are not.
    val descriptionTitre = stringResource(R.string.description_titre_tableau_de_bord)
    val descriptionStockage = stringResource(R.string.description_stockage_utilise_tableau_de_bord)
    val descriptionRam = stringResource(R.string.description_ram_utilisee)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.titre_tableau_de_bord),
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.semantics { contentDescription = descriptionTitre }
        )
        // The spinner appears above the cards rather than replacing them, so old values stay
        // visible while loading.
        if (uiState.isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        }
        // A null error shows nothing.
        uiState.error?.let { Text(text = it, color = Color.Red) }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(12.dp)) {
                InfoRow(
                    stringResource(R.string.etiquette_statut_connexion),
                    stringResource(if (network.isConnected) R.string.connecte else R.string.non_connecte)
                )
                InfoRow(stringResource(R.string.etiquette_type_connexion), network.connectionType)
                // A null IP address shows as "N/A".
                InfoRow(stringResource(R.string.etiquette_adresse_ip), network.ipAddress ?: "N/A")
                InfoRow(stringResource(R.string.vitesse_reseau_tableau_de_bord), network.speed)
                InfoRow(stringResource(R.string.ssid_tableau_de_bord), network.ssid)
                InfoRow(stringResource(R.string.operateur_tableau_de_bord), network.operatorName)
                // The signal strength is shown as a percentage, for example 70 becomes "70 %".
                InfoRow(stringResource(R.string.etiquette_puissance_signal_tableau), "${network.wifiSignalStrength} %")
            }
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(12.dp)) {
                Text(text = stringResource(R.string.memoire_tableau_de_bord), style = MaterialTheme.typography.titleMedium)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(contentAlignment = Alignment.Center, modifier = Modifier.padding(8.dp)) {
                        CircularProgressIndicator(
                            progress = { storageUsed },
                            modifier = Modifier
                                .size(72.dp)
                                .semantics { contentDescription = descriptionStockage }
                        )
                        // The fraction is turned into a whole percentage, with %% giving the
                        // literal sign, so 0.42 reads "42 %". Locale.US keeps the number format
                        // the same whatever the device language.
                        Text(text = String.format(Locale.US, "%.0f %%", storageUsed * 100))
                    }
                    Text(
                        text = stringResource(R.string.utilisation_memoire_tableau_de_bord, memory.memoryUsage, memory.memoryTotal),
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
                Text(text = stringResource(R.string.utilisation_ram_tableau_de_bord, memory.ramUsage))
                LinearProgressIndicator(
                    progress = { memory.ramUsage / 100f },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp)
                        .semantics { contentDescription = descriptionRam }
                )
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
            // This does not navigate itself. It only raises the view model flag, and the effect
            // above does the navigation.
            Button(onClick = { viewModel.showLanScanScreen() }, modifier = Modifier.weight(1f)) {
                Text(text = stringResource(R.string.titre_scan_wifi))
            }
            Button(onClick = { navController.navigate("testvitesse") }, modifier = Modifier.weight(1f)) {
                Text(text = stringResource(R.string.vitesse))
            }
        }
    }
}
