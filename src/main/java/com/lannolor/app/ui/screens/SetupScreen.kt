/*
 * Asks a first-time user for a name. A blank entry shows an inline error; otherwise a profile is
 * created with the trimmed name and the app moves to home, dropping this screen from the back
 * stack.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.components.PressGlowButton
import com.lannolor.app.ui.theme.red
import com.lannolor.app.ui.theme.spaceGrotesk
import kotlinx.coroutines.launch

@Composable
fun SetupScreen(vm: AppViewModel, nav: NavHostController) {
    var name by remember { mutableStateOf("") }
    // An empty string means no error line is shown.
    var error by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Welcome to LannoLor", fontFamily = spaceGrotesk, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("What should we call you?")
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Your name") }, singleLine = true)
        if (error.isNotEmpty()) Text(error, color = red)
        PressGlowButton(onClick = {
            if (name.isBlank()) {
                error = "Please enter your name"
            } else {
                // Launched on the view model's scope, so the work is not tied to this composable.
                vm.viewModelScope.launch {
                    // Trimmed, so "  Ada " is stored as "Ada".
                    vm.createProfile(name.trim())
                    // Navigation waits for createProfile to return; removing setup inclusively
                    // means Back from home does not reopen this screen.
                    nav.navigate("home") { popUpTo("setup") { inclusive = true } }
                }
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Start") }
    }
}
