/*
 * Draws one connected device as a white, bordered card showing its name, IP and MAC address. A
 * long press copies those details to the clipboard and shows a short toast. The composable invoke,
 * an extension on AnimatedVisibilityScope, reads the device, clipboard manager and context held by
 * the class. Both the copied text and the toast message are built during composition, before any
 * gesture occurs.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evletia.inetwork.R
import com.evletia.inetwork.model.ConnectedDevice

class DeviceItemContent(
    private val device: ConnectedDevice,
    private val clipboardManager: ClipboardManager,
    private val context: Context
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // trimIndent strips the common leading whitespace, so the copied text is three unindented
        // lines starting with Nom, IP and MAC.
        val rowContentToCopy = """
                                Nom: ${device.deviceName}
                                IP: ${device.ipAddress}
                                MAC: ${device.macAddress}
                            """.trimIndent()

        // stringResource can only be called during composition, so the message is read here rather
        // than inside the long-press callback.
        val messageCopie = stringResource(R.string.copie_presse_papiers_reussie)
        // Modifier order matters: the outer padding lies outside the background, border and touch
        // area, while the inner padding sits inside them around the text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PaddingValues(horizontal = 6.dp, vertical = 8.dp))
                .background(Color.White, RoundedCornerShape(4.dp))
                .border(1.dp, Color.LightGray, RoundedCornerShape(4.dp))
                .pointerInput(Unit) {
                    // A long press copies the device details to the clipboard
                    detectTapGestures(
                        onLongPress = {
                            clipboardManager.setText(AnnotatedString(rowContentToCopy))
                            Toast.makeText(context, messageCopie, Toast.LENGTH_SHORT).show()
                        }
                    )
                }
                .padding(PaddingValues(horizontal = 16.dp, vertical = 8.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) makes the text column take the row's remaining width.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = device.deviceName,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "IP : ${device.ipAddress}",
                    color = Color.DarkGray
                )
                Text(
                    text = "MAC : ${device.macAddress}",
                    color = Color.DarkGray
                )
            }
        }


    }
}
