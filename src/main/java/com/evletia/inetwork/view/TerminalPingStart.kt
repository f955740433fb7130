/*
 * Clears the output, raises the pinging flag and launches the ping run in the receiver scope,
 * keeping its Job in pingJob.
 */
package com.evletia.inetwork.view

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.terminalPingStart(
    resultLines: MutableState<List<String>>,
    isPinging: MutableState<Boolean>,
    context: Context,
    input: MutableState<String>,
    erreurPasDeReponse: String,
    pingJob: MutableState<Job?>
) {
    // Clearing first means a list still empty after the run triggers the no-response message in
    // terminalPingFinish.
    resultLines.value = emptyList()
    isPinging.value = true
    pingJob.value = launch {
        terminalPingRun(context, input, resultLines, erreurPasDeReponse, isPinging)
    }
}
