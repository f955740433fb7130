package com.evletia.inetwork.view

import androidx.compose.runtime.MutableState

internal fun terminalPingFinish(
    erreurPasDeReponse: String,
    isPinging: MutableState<Boolean>,
    resultLines: MutableState<List<String>>
) {
    // Empty means the run reported no line at all, so the no-reply message replaces the prompt.
    isPinging.value = false
    if (resultLines.value.isEmpty()) {
        // The error message and the trailing blank line are two separate entries
        resultLines.value = resultLines.value + erreurPasDeReponse + " \n\n"
    } else {
        resultLines.value += "\n\n C:/"
    }
}
