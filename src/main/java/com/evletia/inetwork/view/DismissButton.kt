/*
 * Renders a Compose button that closes a dialog by clearing the caller-owned visibility state.
 */
package com.evletia.inetwork.view

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class DismissButton(private val showDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke(){
        Button(onClick = {
            showDialog.value = false
        }) {
            Text("Annuler")
        }

    }
}
