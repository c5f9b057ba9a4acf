package com.lannolor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannolor.app.logic.XpEngine
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.components.ForgeCard
import com.lannolor.app.ui.theme.spaceGrotesk

@Composable
fun ProfileScreen(vm: AppViewModel) {
    val p = vm.profile ?: return
    LaunchedEffect(p.id) { vm.ensureHomeLoaded() }
    val badges = vm.homeData?.recentBadges.orEmpty()
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text(p.name, fontFamily = spaceGrotesk, fontSize = 24.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp)) }
        item {
            FigmaLevelCard(p, (XpEngine.levelProgress(p.xp) * 100).toInt(), if (p.level < 6) XpEngine.xpForLevel(p.level + 1) else 0, vm.xpToday)
        }
        item { Text("Badges", fontFamily = spaceGrotesk, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
        if (badges.isEmpty()) {
            item { Text("Play a quiz to earn your first badge.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(badges) { ForgeCard(Modifier.fillMaxWidth()) { Text("🏅 $it", Modifier.padding(14.dp)) } }
    }
}
