/*
 * Exports the repo to a JSON string, writes its bytes to the URI through the content resolver, and
 * reports success or the failure message.
 */
package com.lannolor.app.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.util.BackupManager

suspend fun saveBackup(vm: AppViewModel, uri: Uri, message: MutableState<String>) {
    try {
        val json = BackupManager.export(vm.repo)
        // A null stream becomes an exception, so the catch below reports it.
        val out = vm.application.contentResolver.openOutputStream(uri) ?: error("Cannot write to $uri")
        // toByteArray encodes as UTF-8, and use closes the stream even if the write throws.
        out.use { it.write(json.toByteArray()) }
        message.value = "Backup saved"
    } catch (e: Exception) {
        message.value = "Backup failed: ${e.message}"
    }
}
