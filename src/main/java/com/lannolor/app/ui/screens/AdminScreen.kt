package com.lannolor.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.components.ForgeCard
import com.lannolor.app.ui.components.PressGlowButton
import com.lannolor.app.ui.theme.spaceGrotesk
import kotlinx.coroutines.launch

/** Settings: sound, and saving or restoring a backup file. */
@Composable
fun AdminScreen(vm: AppViewModel) {
    val message = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val save = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) scope.launch { saveBackup(vm, uri, message) }
    }
    val open = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            scope.launch {
                restoreBackup(vm, uri, message)
                vm.load()
            }
        }
    }
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Settings", fontFamily = spaceGrotesk, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        ForgeCard(Modifier.fillMaxWidth()) {
            Row(Modifier.padding(horizontal = 14.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Sound", Modifier.weight(1f))
                Switch(vm.settings.value, vm::setSound)
            }
        }
        PressGlowButton(onClick = { save.launch("lannolor-backup.json") }, modifier = Modifier.fillMaxWidth()) { Text("Save backup") }
        PressGlowButton(onClick = { open.launch(arrayOf("application/json")) }, modifier = Modifier.fillMaxWidth()) { Text("Restore backup") }
        if (message.value.isNotEmpty()) Text(message.value)
    }
}
