/*
 * Reads the text at the URI through the app's content resolver, passes it to BackupManager.restore
 * with the repo, and reports the outcome in message.
 */
package com.lannolor.app.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.util.BackupManager

suspend fun restoreBackup(vm: AppViewModel, uri: Uri, message: MutableState<String>) {
    try {
        // A null stream yields empty text rather than an error, so restore still runs.
        val content = vm.application.contentResolver.openInputStream(uri)
            ?.bufferedReader()?.use { it.readText() }.orEmpty()
        BackupManager.restore(content, vm.repo)
        message.value = "Restore complete"
    } catch (e: Exception) {
        message.value = "Restore failed: ${e.message}"
    }
}
