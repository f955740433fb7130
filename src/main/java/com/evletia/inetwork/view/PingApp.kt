/*
 * Builds the ping terminal: a field for the target, one button that starts or stops the run, and a
 * black monospaced pane for the output. The screen's state objects (input, output lines, running
 * flag and job holder) are passed to terminalPingStart, and the stop branch cancels the job that
 * holder keeps. performPing turns the saved ping settings into a system ping command and runs it
 * on the IO dispatcher. It passes each output line to reportPingLine on the main thread. The
 * process is destroyed when the coroutine completes, whether the run finished or was cancelled.
 */
package com.evletia.inetwork.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.evletia.inetwork.R
import com.evletia.inetwork.model.PingManager
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

// Terminal de ping
@Composable
fun PingApp() {
    val context = LocalContext.current
    // Coroutines launched in this scope are cancelled when PingApp leaves the composition.
    val scope = rememberCoroutineScope()
    val input = remember { mutableStateOf("") }
    // The list is replaced rather than changed in place. Each += builds a new list, so the state
    // sees a new value and recomposes.
    val resultLines = remember { mutableStateOf(listOf<String>()) }
    val isPinging = remember { mutableStateOf(false) }
    // Holds the running job so the stop branch can cancel it. A null job makes cancel do nothing.
    val pingJob = remember { mutableStateOf<Job?>(null) }
    // It receives the state object rather than its value, so one remembered instance stays correct
    // as isPinging changes.
    val buttonContent = remember { TerminalPingButtonContent(isPinging) }
    val scrollState = rememberScrollState()
    // Read here because the click handler below is not composable.
    val erreurPasDeReponse = stringResource(R.string.erreur_pas_de_reponse)
    val commandeArretee = stringResource(R.string.commande_arretee)

    // Keyed on the line count, so each new output line restarts the effect and scrolls the pane to
    // the end.
    LaunchedEffect(resultLines.value.size) { terminalScrollToEnd(scrollState) }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text(text = stringResource(R.string.titre_barre_superieure_ping), style = MaterialTheme.typography.titleLarge)
        OutlinedTextField(
            value = input.value,
            onValueChange = { input.value = it },
            label = { Text(stringResource(R.string.entrer_ip_ou_domaine)) },
            placeholder = { Text(stringResource(R.string.exemple_ip_ou_domaine)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Button(
            onClick = {
                if (isPinging.value) {
                    pingJob.value?.cancel()
                    isPinging.value = false
                    // The stop message is added after cancelling, so it follows any lines already
                    // written.
                    resultLines.value += commandeArretee
                } else {
                    scope.terminalPingStart(resultLines, isPinging, context, input, erreurPasDeReponse, pingJob)
                }
            },
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
        ) {
            // The button's RowScope is passed on to the content.
            buttonContent(this)
        }
        Text(
            text = resultLines.value.joinToString("\n"),
            color = Color.Green,
            fontFamily = FontFamily.Monospace,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(Color.Black)
                .verticalScroll(scrollState)
                .padding(8.dp)
        )
    }
}

// Lance le ping du système avec les réglages de PingManager et rend chaque ligne de sa sortie.
// Un nombre de requêtes de 0 pinge jusqu'à l'arrêt.
suspend fun performPing(address: String, onResult: (String) -> Unit, context: Context) {
    // Settings are loaded on every run, so a change applies from the next ping.
    val settings = PingManager.loadPingSettings(context)
    val command = mutableListOf("ping")
    // For example, request 4, ttl 64 and packet 56 give: ping -c 4 -t 64 -s 56 followed by the
    // address.
    if (settings.request > 0) command += listOf("-c", settings.request.toString())
    command += listOf("-t", settings.ttl.toString(), "-s", settings.packet.toString(), address)
    withContext(Dispatchers.IO) {
        val process = try {
            ProcessBuilder(command).start()
        } catch (e: IOException) {
            // If the process cannot be started, the function returns without reporting any line.
            return@withContext
        }
        // Stopping the run destroys the process, which ends the read loop below.
        val stopHandle = coroutineContext.job.invokeOnCompletion { process.destroy() }
        try {
            process.inputStream.bufferedReader().use { reader ->
                while (true) {
                    // readLine returns null once ping exits and its output ends, for example after
                    // the -c count.
                    val line = reader.readLine() ?: break
                    // The blocking read stays on IO, and each line is delivered on Main so the
                    // callback can update Compose state.
                    withContext(Dispatchers.Main) { reportPingLine(onResult, line) }
                }
            }
        } catch (e: IOException) {
            // The stream closes when the process is destroyed.
        } finally {
            // Also runs after a normal end, covering an early exit through the read exception.
            process.destroy()
            stopHandle.dispose()
        }
    }
}
