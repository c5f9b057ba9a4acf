package com.lannolor.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannolor.app.data.Profile
import com.lannolor.app.ui.components.ForgeCard
import com.lannolor.app.ui.theme.amber
import com.lannolor.app.ui.theme.spaceGrotesk
import com.lannolor.app.ui.theme.violetGradient

/** Level, XP, progress to the next level ([nextLvXp] 0: top level) and the XP earned today. */
@Composable
fun FigmaLevelCard(p: Profile, lvPct: Int, nextLvXp: Int, xpToday: Int) {
    Column(Modifier.fillMaxWidth().background(violetGradient(), RoundedCornerShape(18.dp)).padding(16.dp)) {
        Row {
            Text("Level ${p.level}", Modifier.weight(1f), Color.White, 20.sp, fontFamily = spaceGrotesk, fontWeight = FontWeight.Bold)
            Text("+$xpToday XP today", color = Color.White, fontSize = 12.sp)
        }
        Text("${p.xp} XP", color = Color.White, fontSize = 13.sp)
        LinearProgressIndicator(
            progress = { lvPct / 100f },
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            color = Color.White,
            trackColor = Color.White.copy(alpha = 0.3f),
        )
        Text(if (nextLvXp > 0) "$lvPct% · Level ${p.level + 1} at $nextLvXp XP" else "Top level reached", color = Color.White, fontSize = 11.sp)
    }
}

@Composable
fun FigmaWeakAreasCard(areas: List<String>) {
    ForgeCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            Text("Weak areas", fontSize = 13.sp, fontWeight = FontWeight.Bold)
            areas.forEach { Text("• $it", color = amber, fontSize = 12.sp) }
        }
    }
}
