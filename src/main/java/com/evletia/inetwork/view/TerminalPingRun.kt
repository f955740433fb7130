/*
 * Pings the entered address, appending each reported line to the results, then marks the session
 * finished on the main dispatcher.
 */
package com.evletia.inetwork.view

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun terminalPingRun(
    context: Context,
    input: MutableState<String>,
    resultLines: MutableState<List<String>>,
    erreurPasDeReponse: String,
    isPinging: MutableState<Boolean>
) {
    // The address is read once, so edits made during the ping don't change it.
    val adresseCible = input.value
    performPing(adresseCible, { newResult ->
        resultLines.value += newResult
    }, context)
    withContext(Dispatchers.Main) {
        terminalPingFinish(erreurPasDeReponse, isPinging, resultLines)
    }
}
