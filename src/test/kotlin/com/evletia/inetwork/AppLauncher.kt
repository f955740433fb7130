/*
 * Drives the app from a plain text script under Robolectric with native graphics. Each script line
 * is a verb, an equals sign and an argument, and the rule waits for idle after every step, so the
 * steps apply strictly in order. At the end it prints every text in the semantics tree and saves a
 * PNG of the first root.
 */
package com.evletia.inetwork

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (./start): runs MainActivity in its host, Robolectric, does the steps given on
 * the command line (read from target/launcher-steps.txt), then prints the text on screen and saves
 * target/screenshot.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val composeRule = launchApp()

    @Test
    fun start() {
        // If the file is missing, the list is empty and only the starting screen is printed and
        // captured.
        val steps = File("target/launcher-steps.txt").takeIf { it.exists() }?.readLines().orEmpty()
        composeRule.waitForIdle()
        for (step in steps.filter { it.isNotBlank() }) {
            // limit = 2 keeps later equals signs in the argument, so "type=a=b" types "a=b". A
            // line without "=" gets an empty argument.
            val (verb, arg) = step.split("=", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            println("> $step")
            when (verb) {
                "click" -> composeRule.clickOn(arg)
                "type" -> {
                    val focused = composeRule.onAllNodes(hasSetTextAction() and isFocused()).fetchSemanticsNodes()
                    // A focused text field is preferred; otherwise the first field on screen
                    // receives the text.
                    val field = composeRule.onAllNodes(if (focused.isEmpty()) hasSetTextAction() else hasSetTextAction() and isFocused()).onFirst()
                    field.performTextReplacement(arg)
                }
                "wait" -> composeRule.letTimePass(((arg.toDoubleOrNull() ?: 1.0) * 1000).toLong())
                "servers" -> LoopbackServers.start()
                else -> println("unknown step: $step")
            }
            composeRule.waitForIdle()
        }
        println("=== screen ===")
        // Popups and dialogs add extra roots, so every root is walked.
        composeRule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printTexts(it) }
        val file = File("target/screenshot.png")
        file.outputStream().use {
            // Only the first root is captured. PNG is lossless, so the quality value of 100 has no
            // effect.
            composeRule.onAllNodes(isRoot()).onFirst().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("=== screenshot: ${file.absolutePath} ===")
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        // Editable text is printed in brackets so field contents stand apart from labels.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
        // The walk is depth-first, with a parent's texts printed before its children's.
        node.children.forEach { printTexts(it) }
    }
}
