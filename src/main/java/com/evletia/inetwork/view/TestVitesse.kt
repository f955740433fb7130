/*
 * Lays out the speed test screen: a full-size column, centred horizontally, with a title above
 * InternetSpeedTest.
 */
package com.evletia.inetwork.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evletia.inetwork.R

// Écran du test de vitesse
@Composable
fun TestVitesse() {
    // fillMaxSize makes the horizontal centring apply across the whole screen width.
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.download_upload_vitesse),
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(top = 16.dp)
        )
        // The test itself is drawn by InternetSpeedTest, below the title.
        InternetSpeedTest()
    }
}
