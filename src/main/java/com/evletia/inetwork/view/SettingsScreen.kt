/*
 * Shows an app settings screen with three sections: ping parameters, language and privacy. A
 * search field hides any section whose keyword the query does not contain. Stored values are read
 * from a Preferences DataStore into Compose state when the screen starts. Each accepted edit
 * updates that state, writes the value back to the store and, for the ping fields, passes the
 * current request count, TTL and packet size to PingManager. Confirming a language or revoking
 * consent goes through updateAppLanguage and restartApplication, which schedule a fresh launch of
 * MainActivity.
 */
package com.evletia.inetwork.view

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.navigation.NavController
import com.google.android.ump.UserMessagingPlatform
import com.evletia.inetwork.MainActivity
import com.evletia.inetwork.model.PingManager
import com.evletia.inetwork.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Kept at top level so there is a single DataStore per process for the "settings" file. Every read
 * and write in this screen goes through this property, and the preference keys below name entries
 * inside that one file.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * Hosts all settings state locally. Nothing is passed in except the NavController, which only the
 * top bar uses for back navigation. Persisted values arrive asynchronously, so the first frame
 * shows the hard-coded defaults until the DataStore emits.
 */
@Composable
fun SettingsScreen(navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Keys are identified by their name strings. Renaming one makes previously saved values
    // unreachable, and reads fall back to the defaults below.
    val pingRequestsKey = intPreferencesKey("pingRequests")
    val ttlKey = intPreferencesKey("ttl")
    val packetSizeKey = intPreferencesKey("packetSize")
    val scanFrequencyKey = intPreferencesKey("scanFrequency")
    val notificationsEnabledKey = booleanPreferencesKey("notificationsEnabled")
    val themeDarkKey = booleanPreferencesKey("themeDark")
    val languageKey = stringPreferencesKey("language")

    // These starting values repeat the fallbacks used in the collector below. If one side changes
    // and the other does not, the screen briefly shows one default and then jumps to the other.
    val pingRequests = remember { mutableStateOf(4) }
    val ttl = remember { mutableStateOf(64) }
    val packetSize = remember { mutableStateOf(56) }
    val scanFrequency = remember { mutableStateOf(5) }
    val notificationsEnabled = remember { mutableStateOf(true) }
    val themeDark = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val selectedLanguage = remember { mutableStateOf("Par Defaut") }

    // Runs once while the screen is in composition and is cancelled when it leaves. Because the
    // DataStore flow emits after every edit, each save made below also comes back through this
    // collector and re-assigns all seven states from the stored file.
    LaunchedEffect(Unit) {
        context.dataStore.data.collectLatest { preferences ->
            pingRequests.value = preferences[pingRequestsKey] ?: 4
            ttl.value = preferences[ttlKey] ?: 64
            packetSize.value = preferences[packetSizeKey] ?: 56
            scanFrequency.value = preferences[scanFrequencyKey] ?: 5
            notificationsEnabled.value = preferences[notificationsEnabledKey] ?: true
            themeDark.value = preferences[themeDarkKey] ?: false
            selectedLanguage.value = preferences[languageKey] ?: "Par Defaut"
        }
    }

    // Each write is launched in the composition-bound scope, so a write still pending when the
    // screen leaves composition is cancelled along with it. Several quick keystrokes launch
    // separate edits, and each one stores the value it was given.
    fun <T> saveSetting(scope: CoroutineScope, context: Context, key: Preferences.Key<T>, value: T) {
        scope.launch {
            context.dataStore.edit { preferences ->
                preferences[key] = value
            }
        }
    }

    // Does the same work as saveSetting, restricted to a String key. The language dialog uses it
    // to store the label the user confirmed.
    fun saveLanguageSetting(scope: CoroutineScope, context: Context, languageKey: Preferences.Key<String>, language: String) {
        scope.launch {
            context.dataStore.edit { preferences ->
                preferences[languageKey] = language
            }
        }
    }

    // The Column scrolls because all sections together can exceed the screen height.
    // animateContentSize smooths the height change when the search shows or hides sections.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(scrollState)
            .animateContentSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        MyTopAppBar(navController = navController)

        // The query is kept only in memory. It is not saved, so it is empty again each time the
        // screen is recreated.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            label = { Text(stringResource(R.string.recherche_label)) }, // Libellé du champ de recherche
            leadingIcon = { // Icône de la barre de recherche
                Icon(Icons.Default.Search, contentDescription = stringResource(R.string.recherche_description))
            },
            singleLine = true,
            shape = RoundedCornerShape(22.dp) // Arrondi des coins
        )

        // Section Paramètres Ping
        if (searchQuery.value.isEmpty() || searchQuery.value.contains("ping", ignoreCase = true)) {
            // Visible when the query is empty or contains "ping", ignoring case. The query must
            // contain the whole keyword, so "Ping" and "ping TTL" show this section, while "pin"
            // hides it. The same rule applies to the "langue" and "confidentialité" sections
            // below.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .border(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.titre_parametres_ping),
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // Nombre de requêtes Ping
                    Row(
                        modifier = Modifier.padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        // The weight lets the label take all remaining width, which pushes the
                        // fixed 100dp field to the right edge.
                        Text(text = stringResource(R.string.label_nombre_requetes), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)

                        // The field's text always comes from state. A rejected edit therefore
                        // leaves the field showing the previous number. Example: typing a 1 after
                        // "200" gives 2001, which is outside 0..2000, so a toast appears and the
                        // field goes back to "200". Text that is empty or not numeric becomes 0
                        // through the fallback, and 0 is accepted and saved.
                        OutlinedTextField(
                            value = pingRequests.value.toString(),
                            onValueChange = {
                                val newValue = it.toIntOrNull() ?: 0
                                if (newValue in 0..2000) {
                                    // State is updated before the save and the PingManager call,
                                    // so both read the new count. PingManager also receives the
                                    // TTL and packet size currently on screen.
                                    pingRequests.value = newValue
                                    saveSetting(scope, context, pingRequestsKey, pingRequests.value)
                                    PingManager.setPingSettings(context, pingRequests.value, ttl.value, packetSize.value)
                                } else {
                                    // context.getString is used because this runs inside a
                                    // callback, where composable stringResource cannot be called.
                                    Toast.makeText(context, context.getString(R.string.erreur_nombre_requetes), Toast.LENGTH_SHORT).show()
                                }
                            },
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .width(100.dp)
                                .semantics {
                                    contentDescription = "champNombreRequetes"
                                },
                            label = { Text(text = pingRequests.value.toString()) },
                            isError = pingRequests.value < 0 || pingRequests.value >= 2001,
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                            keyboardActions = KeyboardActions.Default,
                            singleLine = true
                        )
                    }

                    // Taille des paquets
                    val MIN_PACKET_SIZE = 1
                    // The packet size is accepted only between 1 and 1500 inclusive, and the same
                    // bounds are passed into the error message.
                    val MAX_PACKET_SIZE = 1500
                    // Both strings are resolved here during composition, because the validation
                    // callback and the semantics block are not composable and cannot call
                    // stringResource.
                    val erreurTaillePaquet = stringResource(R.string.erreur_taille_paquet, MIN_PACKET_SIZE, MAX_PACKET_SIZE)
                    val champTaillePaquet = stringResource(R.string.champ_taille_paquet)

                    Row(
                        modifier = Modifier.padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(text = stringResource(R.string.label_taille_paquet), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                        // Unlike the request count, text that does not parse becomes null and is
                        // rejected. Example: deleting one digit of "56" leaves "5", which is valid
                        // and saved. Deleting the last digit gives "", which shows the toast and
                        // keeps "5".
                        OutlinedTextField(
                            value = packetSize.value.toString(),
                            onValueChange = {
                                val newValue = it.toIntOrNull()
                                if (newValue != null && newValue in MIN_PACKET_SIZE..MAX_PACKET_SIZE) {
                                    packetSize.value = newValue
                                    saveSetting(scope, context, packetSizeKey, packetSize.value)
                                    // The full triple is sent again so PingManager sees the new
                                    // packet size together with the current count and TTL.
                                    PingManager.setPingSettings(context, pingRequests.value, ttl.value, packetSize.value)
                                } else {
                                    Toast.makeText(context, erreurTaillePaquet, Toast.LENGTH_SHORT).show()
                                }
                            },
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .width(100.dp)
                                .semantics {
                                    contentDescription = champTaillePaquet
                                },
                            label = { Text(text = packetSize.value.toString()) },
                            isError = packetSize.value < MIN_PACKET_SIZE || packetSize.value > MAX_PACKET_SIZE,
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                            keyboardActions = KeyboardActions.Default,
                            singleLine = true
                        )
                    }

                    // TTL
                    val MIN_TTL = 1
                    // The TTL is accepted only between 1 and 255 inclusive, and these bounds feed
                    // both the toast and the accessibility text.
                    val MAX_TTL = 255
                    val erreurTTL = stringResource(R.string.erreur_ttl_toast, MIN_TTL, MAX_TTL)
                    val champttl = stringResource(R.string.champ_ttl, MIN_TTL, MAX_TTL)

                    Row(
                        modifier = Modifier.padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(text = stringResource(R.string.label_ttl), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                        // Validation works as in the packet-size field. Text that is out of range
                        // or not numeric triggers the toast and leaves the stored TTL and the
                        // shown value unchanged.
                        OutlinedTextField(
                            value = ttl.value.toString(),
                            onValueChange = {
                                val newValue = it.toIntOrNull()
                                if (newValue != null && newValue in MIN_TTL..MAX_TTL) {
                                    ttl.value = newValue
                                    saveSetting(scope, context, ttlKey, ttl.value)
                                    // PingManager is called after every accepted TTL change with
                                    // the current count and packet size.
                                    PingManager.setPingSettings(context, pingRequests.value, ttl.value, packetSize.value)
                                } else {
                                    Toast.makeText(context, erreurTTL, Toast.LENGTH_SHORT).show()
                                }
                            },
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .width(100.dp)
                                .semantics {
                                    contentDescription = champttl
                                },
                            label = { Text(text = stringResource(R.string.label_ttl)) },
                            isError = ttl.value < MIN_TTL || ttl.value > MAX_TTL,
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                            keyboardActions = KeyboardActions.Default,
                            singleLine = true
                        )
                    }
                }
            }
        }

        // Langue
        if (searchQuery.value.isEmpty() || searchQuery.value.contains("langue", ignoreCase = true)) {
            // Resolved outside the semantics lambda, because that lambda is not composable.
            val descriptionSectionLangue = stringResource(R.string.description_section_langue)

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .semantics { contentDescription = descriptionSectionLangue }
                    .border(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.parametre_langue),
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.bodyLarge
                    )

                    Row(
                        modifier = Modifier.padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = stringResource(R.string.label_langue_actuelle),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyMedium
                        )

                        val selectionLangueDescription = stringResource(R.string.selection_langue)
                        // This flag lives only while the section is composed. If a search hides
                        // the language section, the flag is forgotten and the dialog closes.
                        var showDialog by remember { mutableStateOf(false) }

                        // Tapping the current language label is the only way to open the selection
                        // dialog.
                        Box(
                            modifier = Modifier
                                .clickable { showDialog = true }
                                .semantics { contentDescription = selectionLangueDescription }
                        ) {
                            // Shows the stored label as it is, so a saved value is displayed
                            // exactly as it was written.
                            Text(
                                text = selectedLanguage.value,
                                modifier = Modifier.padding(start = 8.dp)
                            )
                        }

                        // Choosing a language in the list applies it immediately through
                        // updateAppLanguage and updates the label, but nothing is saved. Only OK
                        // saves the current label and schedules a relaunch with consent left as it
                        // is. Dismissing the dialog saves nothing, although the resource change
                        // already applied stays in effect for this process.
                        if (showDialog) {
                            AlertDialog(
                                onDismissRequest = { showDialog = false },
                                confirmButton = {
                                    TextButton(onClick = {
                                        saveLanguageSetting(scope, context, languageKey, selectedLanguage.value)
                                        showDialog = false
                                        restartApplication(context, resetConsent = false)
                                    }) {
                                        Text("OK")
                                    }
                                },
                                title = {},
                                text = {
                                    Column {
                                        // These labels are what gets stored and shown.
                                        // updateAppLanguage maps four of them by exact text; "Par
                                        // Defaut" and any other text fall back to the locale
                                        // captured at startup.
                                        listOf("Par Defaut", "Français", "English", "Deutsch", "Arabe").forEach { lang ->
                                            TextButton(onClick = {
                                                selectedLanguage.value = lang
                                                updateAppLanguage(context, lang)
                                            }) {
                                                Text(lang)
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }

        // Confidentialité
        if (searchQuery.value.isEmpty() || searchQuery.value.contains("confidentialité", ignoreCase = true)) {
            // Resolved outside the semantics lambda, because that lambda is not composable.
            val descriptionSectionConfidentialite = stringResource(R.string.description_section_confidentialite)

            // A new ConsentManager is created and queried on every recomposition of this section.
            // The revoke link below depends only on the value returned here.
            val consentManager = ConsentManager(context)
            var showDialog by remember { mutableStateOf(false) }
            val consentGiven = consentManager.checkConsentGiven()

            // All three strings are resolved during composition so the click callbacks and
            // semantics blocks can use them.
            val politique = stringResource(R.string.politique_confidentialite)
            val revoquerPreference = stringResource(R.string.revoquer_preferences)
            val alerteMessage = stringResource(R.string.alert_message)

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .semantics { contentDescription = descriptionSectionConfidentialite }
                    .border(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.confidentialite),
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.bodyLarge
                    )

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // An 8dp blue dot in front of the privacy link. The 50 percent corner
                        // radius makes it round.
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .background(Color.Blue, RoundedCornerShape(50))
                                .padding(end = 8.dp)
                        )

                        // Opens the privacy policy with an ACTION_VIEW intent, so the system picks
                        // an app that can handle the address.
                        ClickableText(
                            text = AnnotatedString(politique),
                            onClick = {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/politique_confidentialite.html"))
                                context.startActivity(intent)
                            },
                            modifier = Modifier.semantics {
                                contentDescription = politique
                            }
                        )
                    }

                    // The revoke entry appears only when consent is currently reported as given.
                    // Otherwise the section shows just the policy link.
                    if (consentGiven) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier
                                    .size(8.dp)
                                    .background(Color.Red, RoundedCornerShape(50))
                                    .padding(end = 8.dp)
                            )

                            // A red dot and link mark the destructive action. Clicking only opens
                            // the confirmation dialog.
                            ClickableText(
                                text = AnnotatedString(revoquerPreference),
                                onClick = { showDialog = true },
                                modifier = Modifier
                                    .padding(top = 8.dp)
                                    .semantics {
                                        contentDescription = revoquerPreference
                                    }
                            )
                        }
                    }

                    // OK closes the dialog, shows a short toast and calls restartApplication with
                    // its default resetConsent = true. This clears the UMP consent state before
                    // the relaunch is scheduled. Cancel or dismiss only closes the dialog.
                    if (showDialog) {
                        AlertDialog(
                            onDismissRequest = { showDialog = false },
                            confirmButton = {
                                TextButton(onClick = {
                                    showDialog = false
                                    Toast.makeText(context, alerteMessage, Toast.LENGTH_SHORT).show()
                                    restartApplication(context)
                                }) {
                                    Text("OK")
                                }
                            },
                            dismissButton = {
                                TextButton(onClick = { showDialog = false }) {
                                    Text("Annuler")
                                }
                            },
                            title = { Text(text = stringResource(R.string.revoquer_preferences)) },
                            text = { Text(text = stringResource(R.string.alert_message)) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The NavController is nullable, so the bar can be composed without navigation. In that case the
 * back arrow does nothing. Otherwise navigateUp moves up one level in the back stack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyTopAppBar(navController: NavController?) {
    // The primary color is used for the bar, and onPrimary for the icon and title.
    TopAppBar(
        title = { Text(stringResource(R.string.title_settings_activity)) },
        navigationIcon = {
            IconButton(onClick = { navController?.navigateUp() }) {
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = "Back"
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primary,
            navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
            titleContentColor = MaterialTheme.colorScheme.onPrimary
        )
    )
}

// The device's locale, read before any language is applied
private val systemLocale: Locale = Locale.getDefault()

// Applique la langue choisie à la configuration des ressources
fun updateAppLanguage(context: Context, language: String) {
    // The labels must match the dialog list strings exactly. Any label not listed, including "Par
    // Defaut", falls through to the device's locale.
    val locale = when (language) {
        "Français" -> Locale("fr")
        "Deutsch" -> Locale("de")
        "English" -> Locale("en")
        "Arabe" -> Locale("ar")
        else -> systemLocale
    }
    // Setting the JVM default locale also changes what Locale.getDefault() returns on later calls,
    // which is why "Par Defaut" maps to the locale saved before the first change.
    Locale.setDefault(locale)
    // The locale is set on the configuration read from these resources, then applied to the same
    // Resources through updateConfiguration. Strings resolved from this context afterwards use the
    // new language.
    val config: Configuration = context.resources.configuration
    config.setLocale(locale)
    context.createConfigurationContext(config)
    val resources: Resources = context.resources
    resources.updateConfiguration(config, resources.displayMetrics)
    // Only an Activity has an options menu to rebuild. For other contexts this step is skipped.
    if (context is Activity) {
        context.invalidateOptionsMenu()
    }
}

// redemarrage de l'application après réinitialisation du consentement
fun restartApplication(context: Context, resetConsent: Boolean = true) {
    // Fetched even when resetConsent is false. In that case it is simply not used.
    val consentInformation = UserMessagingPlatform.getConsentInformation(context)

    // Resetting the UMP consent state makes the consent form be requested again after the
    // restart. The language dialog restarts without it.
    if (resetConsent) consentInformation.reset()
    // NEW_TASK is needed because the context may not be an Activity. CLEAR_TASK makes the
    // relaunched MainActivity start a fresh task with no older activities left above or below it.
    val restartIntent = Intent(context, MainActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    // Request code 0 with FLAG_ONE_SHOT lets the pending intent fire only once. FLAG_IMMUTABLE
    // stops its extras and flags from being changed by whoever receives it.
    val pendingIntent = PendingIntent.getActivity(context, 0, restartIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
    val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // The launch is scheduled on wall-clock time one second from now. RTC does not wake a sleeping
    // device, so the relaunch may wait until the device is awake. This function only schedules the
    // launch and then returns.
    alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent)
}
