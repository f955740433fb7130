/*
 * Shows the device's network details as a card inside a lazy list item. A snapshot from
 * NetworkInfoModel is taken on first composition and kept in remembered state, along with a status
 * message resource and a running flag. All three holders are handed to refreshNetworkInfo from a
 * keyed effect, and the flag is cleared when the item is disposed. Each recomposition rebuilds the
 * label and value rows from the current snapshot.
 */
package com.evletia.inetwork.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evletia.inetwork.R
import com.evletia.inetwork.model.NetworkInfoModel

@Composable
fun LazyItemScope.AnimatedNetworkInfoSection() {
    val context = LocalContext.current
    // Because of remember, getNetworkInfo runs only on first composition; later values arrive only
    // by replacing .value, which triggers recomposition.
    val networkDetails = remember { mutableStateOf(NetworkInfoModel.getNetworkInfo(context)) }
    // Holds a string resource id rather than text, so stringResource resolves the message at each
    // composition.
    val testMessage = remember { mutableStateOf(R.string.test_en_cours_2) }
    val isTestRunning = remember { mutableStateOf(true) }

    // Keyed on the flag: when its value changes, the running coroutine is cancelled and a new one
    // starts with the same holders.
    LaunchedEffect(key1 = isTestRunning.value) {
          refreshNetworkInfo(context, isTestRunning, networkDetails, testMessage)
    }

    // Stop the refresh when the item leaves the composition
    DisposableEffect(Unit) {
        onDispose {
            isTestRunning.value = false
        }
    }
    AnimatedSectionCard(
        title = stringResource(id = R.string.titre_info_reseau),
        baseContent = networkDetails.value.toString()
    ) {
        Text(
            text = stringResource(id = testMessage.value),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )

        // Each row is built as a label-to-value Pair; the status value switches between two
        // resources on isConnected.
        val connectionStatus = stringResource(
            id = R.string.etiquette_statut_connexion
        ) to stringResource(
            id = if (networkDetails.value.isConnected) R.string.connecte else R.string.non_connecte
        )
        val connectionType = stringResource(
            id = R.string.etiquette_type_connexion
        ) to networkDetails.value.connectionType

        InfoRow(connectionStatus.first, connectionStatus.second)
        InfoRow(connectionType.first, connectionType.second)

        // From here each optional field adds a row only when non-null, so a null field leaves no
        // row at all.
        networkDetails.value.mobileNetworkType?.let {
            InfoRow(stringResource(id = R.string.etiquette_connectivite_mobile), it)
        }
        networkDetails.value.hotspotlocalIpAddress?.let {
            InfoRow(stringResource(id = R.string.etiquette_ip_hotspot), it)
        }
        networkDetails.value.localIpAddress?.let {
            InfoRow(stringResource(id = R.string.etiquette_ip_locale), it)
        }
        networkDetails.value.ipv6Address?.let {
            InfoRow(stringResource(id = R.string.etiquette_ipv6), it)
        }
        networkDetails.value.hotspotsubnetMask?.let {
            InfoRow(stringResource(id = R.string.etiquette_masque_sous_reseau), it)
        }
        networkDetails.value.ipv6Gateway?.let {
            InfoRow(stringResource(id = R.string.etiquette_masque_sous_reseau_ipv6), it)
        }
        networkDetails.value.macAddress?.let {
            InfoRow(stringResource(id = R.string.etiquette_adresse_mac), it)
        }
        networkDetails.value.publicIpAddress?.let {
            InfoRow(stringResource(id = R.string.etiquette_ip_publique), it)
        }
        // The row needs both an active VPN and a non-blank name; this check means vpnName was
        // non-null when read for the !! below.
        if (networkDetails.value.isVpnActive && !networkDetails.value.vpnName.isNullOrBlank()) {
            InfoRow("vpn actif", networkDetails.value.vpnName!!)
        }
    }
}
