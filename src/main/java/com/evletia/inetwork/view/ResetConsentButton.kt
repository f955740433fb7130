/*
 * Renders a Compose button that withdraws stored consent, calls restartApplication, shows a short
 * toast with the given message and hides the dialog through the shared state.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ResetConsentButton(private val context: Context, private val alerteMessage: String, private val showDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke(){
        Button(onClick = {
            val sharedPreferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean("isConsentGiven", false).apply()
            restartApplication(context)
            Toast.makeText(context, alerteMessage, Toast.LENGTH_SHORT).show()
            showDialog.value = false
        }) {
            Text("Reinitialiser")
        }

    }
}
