/*
 * Builds the About screen's composable pieces: a top-bar title, an app-name label, and a centered,
 * non-scrolling column with the app name in a tinted box, three InfoSection blocks and a button
 * that opens a web page. The pieces are stored as lambda values in one object, so each lambda is
 * created once and the same instance is handed out on every recomposition. The content lambda
 * expects the caller's padding values and reuses websiteButtonContent as the button's label. The
 * three small functions at the end supply the text each lambda renders.
 */
package com.evletia.inetwork.view

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object AboutScreenComposableSingletons {
    internal val topBarTitle: @Composable (() -> Unit) = { AboutScreenTitle() }
    internal val appNameTitle: @Composable (() -> Unit) = { AboutScreenAppName() }
    internal val websiteButtonContent: @Composable (RowScope.() -> Unit) =
        { VisitWebsiteButtonText() }
    /**
     * The caller's inner padding is applied first, then the column fills what remains, then adds
     * 16 dp of its own inset, so on a 360 dp wide screen with no insets the children get 328 dp.
     */
    internal val content: @Composable ((PaddingValues) -> Unit) =
        { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Affichage du nom de l'application avec un padding vertical animé
                val appNamePadding by animateDpAsState(
                    targetValue = 16.dp, label = "App Name Padding"
                )

                // The animation target never changes, so the state starts at 16 dp and stays
                // there. The padding set before background spaces the box outside its tinted
                // shape, while the padding set after background insets the text inside it.
                Box(
                    Modifier
                        .fillMaxWidth() // Prend toute la largeur disponible
                        .padding(vertical = appNamePadding)
                        .background(Color(0xFFE3F2FD), shape = MaterialTheme.shapes.medium)
                        .padding(vertical = 16.dp, horizontal = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "Nom de l'application : INetwork",
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = Color(0xFF0D47A1),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                // Each 16 dp spacer separates one block from the next, so every gap in the column
                // has the same size.
                Spacer(Modifier.height(16.dp))
                InfoSection(title = "Version", content = "1.0.0")
                Spacer(Modifier.height(16.dp))
                InfoSection(title = "Développeur", content = "Jean Dupont")
                Spacer(Modifier.height(16.dp))
                InfoSection(
                    title = "Description",
                    content = "Cette application fournit des informations sur votre appareil, votre réseau mobile, et votre connexion Wi-Fi."
                )
                Spacer(Modifier.height(16.dp))
                // The launcher is registered here because rememberLauncherForActivityResult is
                // composable and cannot be called from the non-composable onClick below.
                val launcher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.StartActivityForResult(),
                    onResult = { }
                )

                val spaceDevUrl = "https://inetwork.example"
                // Each click parses the address into a Uri, wraps it in an ACTION_VIEW intent and
                // starts it through the launcher. The 32 dp horizontal inset makes the button
                // narrower than the text box above it.
                ElevatedButton(
                    onClick = {
                        // Create an intent to open the URL
                        val webpage: Uri = Uri.parse(spaceDevUrl)
                        val intent = Intent(Intent.ACTION_VIEW, webpage)

                        // Launch the intent using the launcher
                        launcher.launch(intent)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp),
                    shape = MaterialTheme.shapes.large,
                    content = websiteButtonContent
                )

            }
        }
}

/**
 * Supplies the text that the topBarTitle lambda renders.
 */
@Composable
internal fun AboutScreenTitle() {
    Text(text = "À propos")
}

/**
 * Supplies the text that appNameTitle renders, in the theme's titleMedium style.
 */
@Composable
internal fun AboutScreenAppName() {
    Text(text = "INetwork", style = MaterialTheme.typography.titleMedium)
}

/**
 * Supplies the bold button label, called from the RowScope lambda websiteButtonContent.
 */
@Composable
internal fun VisitWebsiteButtonText() {
    Text(text = "Visiter le site web", fontWeight = FontWeight.Bold)
}
