/*
 * Passes a ping line to the callback, or a read-error text when null.
 */
package com.evletia.inetwork.view

internal fun reportPingLine(onResult: (String) -> Unit, line: String?) {
    onResult(line ?: "Erreur de lecture")
}
