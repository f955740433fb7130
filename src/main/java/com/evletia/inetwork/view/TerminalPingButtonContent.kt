/*
 * Renders the ping button's label, showing the stop text while the pinging flag is set and the
 * start text otherwise, with one fixed accessibility description.
 */
package com.evletia.inetwork.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.evletia.inetwork.R

internal class TerminalPingButtonContent(private val isPinging: MutableState<Boolean>) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        val boutonPingDescription = stringResource(R.string.description_bouton_ping)
        // Reading the flag's value inside the composable makes the label recompose whenever that
        // state flips, e.g. when a ping starts or finishes.
        val buttonText = if (isPinging.value) {
            stringResource(R.string.ping_arreter)
        } else {
            stringResource(R.string.ping_demarrer)
        }
        // The content description stays the same in both states, so screen readers hear one label
        // while the visible text changes.
        Text(
            text = buttonText,
            modifier = Modifier.semantics { contentDescription = boutonPingDescription },
            style = TextStyle(fontSize = 18.sp)
        )
    }
}
