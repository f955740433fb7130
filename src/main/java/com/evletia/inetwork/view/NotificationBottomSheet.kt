/*
 * Shows a modal bottom sheet where the user picks three notification categories and a "don't show
 * again" flag, and saves the choice. The initial checkbox values come from the private "app_prefs"
 * shared preferences. Pressing the button saves the values locally, passes them to the caller, and
 * starts a remote save in the background. That remote save fetches the messaging token, writes the
 * choices to the realtime database under that token, and only if the write succeeds subscribes to
 * or unsubscribes from one topic per category. The sheet then animates closed and reports
 * dismissal.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.Firebase
import com.google.firebase.database.database
import com.google.firebase.messaging.messaging
import com.evletia.inetwork.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationBottomSheet(
    showBottomSheet: Boolean,
    onDismiss: () -> Unit,
    onPreferencesSaved: (NotificationPreferences, Boolean) -> Unit
) {
    val context = LocalContext.current
    // Remembered so the same preferences object is reused across recompositions; it is both read
    // by the content and written by the save callback.
    val sharedPreferences = remember { context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE) }
    val scope = rememberCoroutineScope()
    // Created outside the if so the state survives while the sheet is hidden; the save callback
    // also uses it to animate the sheet closed.
    val sheetState = rememberModalBottomSheetState()

    // When false, nothing is composed here, and the content's remembered checkbox state is
    // discarded until the sheet opens again.
    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = sheetState
        ) {
            NotificationPreferencesBottomSheetContent(
                sharedPreferences = sharedPreferences
            ) { preferences, dontShowAgain ->
                // Enregistrer les préférences dans SharedPreferences
                with(sharedPreferences.edit()) {
                    // These keys must match the ones read as initial values in
                    // NotificationPreferencesBottomSheetContent, or the sheet would reopen with
                    // the defaults. apply updates memory at once and writes to disk
                    // asynchronously.
                    putBoolean("notifications_app_updates", preferences.appUpdates)
                    putBoolean("notifications_tech_news", preferences.techNews)
                    putBoolean("notifications_job_offers", preferences.jobOffers)
                    putBoolean("dont_show_again", dontShowAgain)
                    apply()
                }
                // The caller is notified once the local save is done, before the remote save even
                // starts, so it never learns whether the remote save failed.
                onPreferencesSaved(preferences, dontShowAgain)

                // Enregistrer les préférences dans Firebase Realtime Database
                scope.launch(Dispatchers.IO) {
                    Log.d("Firebase", "Avant l'appel à savePreferencesToFirebase")
                    // The call returns as soon as the token request is registered, so the
                    // following log line does not mean the data reached the database.
                    savePreferencesToFirebase(preferences)
                    Log.d("Firebase", "Après l'appel à savePreferencesToFirebase")
                }


                // The hide animation runs first; invokeOnCompletion also fires if the animation is
                // cancelled, so onDismiss is called only if the sheet really ended up hidden.
                scope.launch {
                    sheetState.hide()
                }.invokeOnCompletion {
                    if (!sheetState.isVisible) {
                        onDismiss()
                    }
                }
            }
        }
    }
}

@Composable
fun NotificationPreferencesBottomSheetContent(
    sharedPreferences: SharedPreferences,
    onPreferencesSaved: (NotificationPreferences, Boolean) -> Unit
) {
    // With no remember keys, each value is read only on the first composition of this content, and
    // false is the default when the key is absent, so a first run starts with every box unchecked.
    var appUpdates by remember { mutableStateOf(sharedPreferences.getBoolean("notifications_app_updates", false)) }
    var techNews by remember { mutableStateOf(sharedPreferences.getBoolean("notifications_tech_news", false)) }
    var jobOffers by remember { mutableStateOf(sharedPreferences.getBoolean("notifications_job_offers", false)) }
    var dontShowAgain by remember { mutableStateOf(sharedPreferences.getBoolean("dont_show_again", false)) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.notification_preferences_title),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.notification_preferences_message),
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.height(24.dp))

        // Each row edits only local state; nothing is stored until the button below is pressed.
        NotificationPreferenceItem(stringResource(R.string.app_updates), appUpdates) { appUpdates = it }
        NotificationPreferenceItem(stringResource(R.string.tech_news), techNews) { techNews = it }
        NotificationPreferenceItem(stringResource(R.string.job_offers), jobOffers) { jobOffers = it }

        Spacer(modifier = Modifier.height(16.dp))
        // This flag is kept apart from the three categories because it is stored locally but is
        // not part of the remote data or the topics.
        NotificationPreferenceItem(stringResource(R.string.dont_show_again), dontShowAgain) { dontShowAgain = it }
        Spacer(modifier = Modifier.height(24.dp))

        // Builds a new preferences object from whatever the checkboxes show at the moment of the
        // click.
        Button(onClick = {
            onPreferencesSaved(
                NotificationPreferences(appUpdates, techNews, jobOffers),
                dontShowAgain
            )
        }) {
            Text(text = stringResource(R.string.validate))
        }
    }
}

@Composable
fun NotificationPreferenceItem(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        // Padding of 8dp on every side of an empty spacer leaves a 16dp gap between the checkbox
        // and its label.
        Spacer(modifier = Modifier.padding(8.dp))
        Text(text = text)
    }
}

// Fonction pour enregistrer les préférences dans Firebase RT
fun savePreferencesToFirebase(preferences: NotificationPreferences) {
    Log.d("Firebase", "savePreferencesToFirebase appelée")
    // All devices share this node, and each device's entry is a child named by its messaging
    // token.
    val myRef = Firebase.database.getReference("user_preferences")
    // Both the token fetch and the later database write are asynchronous tasks, so everything
    // below runs in listeners after this function has returned.
    Firebase.messaging.token.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            val token = task.result
            Log.d("Firebase", "Token récupéré : $token")
            // The token is stored as a field as well as being used as the child key.
            val preferencesMap = hashMapOf(
                "appUpdates" to preferences.appUpdates,
                "techNews" to preferences.techNews,
                "jobOffers" to preferences.jobOffers,
                "fcm_token" to token
            )

            // setValue replaces the whole node for this token, so all three flags are rewritten
            // each time.
            myRef.child(token).setValue(preferencesMap)
                .addOnSuccessListener {
                    Log.d("Firebase", "Préférences enregistrées avec succès")
                    // Topic changes happen only after a successful write; if the write or the
                    // token fetch fails, the earlier subscriptions stay as they were.
                    subscribeToTopics(token, preferences) // Appel de la fonction subscribeToTopics
                }
                .addOnFailureListener { e -> Log.e("Firebase", "Erreur lors de l'enregistrement des préférences", e) }
        } else {
            // On this path, the choice saved in local preferences and the remote data can
            // disagree.
            Log.e("Firebase", "Erreur lors de la récupération du token", task.exception)
        }
    }
}

// Fonction pour gérer les abonnements aux topics FCM
fun subscribeToTopics(token: String, preferences: NotificationPreferences) {

    // Each category is handled on its own: true subscribes and false unsubscribes, so the
    // subscriptions follow the flags. For example, (true, false, true) subscribes to app_updates,
    // unsubscribes from tech_news, and subscribes to job_offers.
    val firebaseMessaging = Firebase.messaging

    // Abonnement/désabonnement aux topics selon les préférences
    if (preferences.appUpdates) {
        // The three requests are issued without waiting on each other, so a failure in one is only
        // logged and does not stop the other two.
        firebaseMessaging.subscribeToTopic("app_updates")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("Firebase", "Abonné à app_updates")
                } else {
                    Log.e("Firebase", "Erreur lors de l'abonnement à app_updates", task.exception)
                }
            }
    } else {
        firebaseMessaging.unsubscribeFromTopic("app_updates")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("Firebase", "Désabonné de app_updates")
                } else {
                    Log.e("Firebase", "Erreur lors du désabonnement de app_updates", task.exception)
                }
            }
    }

    if (preferences.techNews) {
        firebaseMessaging.subscribeToTopic("tech_news")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("Firebase", "Abonné à tech_news")
                } else {
                    Log.e("Firebase", "Erreur lors de l'abonnement à tech_news", task.exception)
                }
            }
    } else {
        firebaseMessaging.unsubscribeFromTopic("tech_news")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("Firebase", "Désabonné de tech_news")
                } else {
                    Log.e("Firebase", "Erreur lors du désabonnement de tech_news", task.exception)
                }
            }
    }

    if (preferences.jobOffers) {
        firebaseMessaging.subscribeToTopic("job_offers")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("Firebase", "Abonné à job_offers")
                } else {
                    Log.e("Firebase", "Erreur lors de l'abonnement à job_offers", task.exception)
                }
            }
    } else {
        firebaseMessaging.unsubscribeFromTopic("job_offers")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("Firebase", "Désabonné de job_offers")
                } else {
                    Log.e("Firebase", "Erreur lors du désabonnement de job_offers", task.exception)
                }
            }
    }
}

/**
 * The three notification categories chosen in the sheet; each maps to one messaging topic.
 */
data class NotificationPreferences(
    val appUpdates: Boolean,
    val techNews: Boolean,
    val jobOffers: Boolean
)
