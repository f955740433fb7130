/*
 * Shows the LAN scan controls and the devices found, all read from LanScanViewModel. One button
 * starts or stops the scan depending on isLoading. While a scan runs, the address being probed and
 * a percentage drive a label and a progress bar. Devices fill a LazyColumn keyed by IP address,
 * each row built by DeviceItemContent and faded in when it first appears.
 */
package com.evletia.inetwork.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evletia.inetwork.R
import com.evletia.inetwork.controller.LanScanViewModel
import com.evletia.inetwork.controller.LanScanViewModelFactory
import com.evletia.inetwork.model.ConnectedDevice

// Scan du réseau local (/24 de l'adresse active)
@Composable
fun LanScan() {
    val context = LocalContext.current
    // The factory gets the application context, so the view model does not hold onto this screen's
    // context.
    val viewModel: LanScanViewModel = viewModel(factory = LanScanViewModelFactory(context.applicationContext))
    val clipboardManager = LocalClipboardManager.current
    val devices = viewModel.connectedDevices
    // The key lambda casts each entry to ConnectedDevice and uses its IP address. A row then
    // follows its device when the list changes. LazyColumn keys must be unique, so each IP is
    // expected once in the list.
    val keyAtIndex = KeyAtIndex({ (it as ConnectedDevice).ipAddress }, devices)
    val contentTypeAtIndex = ContentTypeAtIndex(DefaultContentType, devices)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = stringResource(R.string.titre_scan_wifi), style = MaterialTheme.typography.headlineSmall)

        Button(
            onClick = { if (viewModel.isLoading) viewModel.stopScan() else viewModel.scanNetwork() },
            modifier = Modifier.fillMaxWidth()
        ) {
            Icon(
                imageVector = if (viewModel.isLoading) Icons.Filled.Close else Icons.Filled.Search,
                contentDescription = stringResource(
                    if (viewModel.isLoading) R.string.description_icone_arreter_scan else R.string.description_icone_demarrer_scan
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = stringResource(if (viewModel.isLoading) R.string.arreter_scan else R.string.demarrer_scan))
        }

        if (viewModel.isLoading) {
            // scanProgress runs from 0 to 100. Here it fills the label and is scaled for the bar,
            // so 40 gives 0.4.
            Text(text = stringResource(R.string.scan_en_cours, viewModel.currentIpScanning, viewModel.scanProgress))
            LinearProgressIndicator(
                progress = { viewModel.scanProgress / 100f },
                modifier = Modifier.fillMaxWidth()
            )
        }

        Text(
            text = if (viewModel.deviceCount > 1) {
                stringResource(R.string.appareils_trouves_pluriel, viewModel.deviceCount)
            } else {
                stringResource(R.string.appareil_trouve_singulier, viewModel.deviceCount)
            },
            style = MaterialTheme.typography.titleMedium
        )
        viewModel.errorMessage?.let { Text(text = it, color = Color.Red) }

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // When keyAtIndex returns null, the index itself becomes the key.
            items(count = devices.size, key = { keyAtIndex(it) ?: it }, contentType = contentTypeAtIndex) { index ->
                // Each new device fades in as it is found.
                val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
                val itemContent = DeviceItemContent(devices[index], clipboardManager, context)
                AnimatedVisibility(visibleState = visibleState) {
                    with(itemContent) { invoke() }
                }
            }
        }
    }
}
