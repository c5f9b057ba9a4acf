/*
 * Renders a "Quick actions" label above a full-width row of three entries (Create, Play and Stats)
 * inside a lazy list. Each entry navigates the held NavHostController to a fixed route when its
 * trailing lambda runs. The class is called like a composable function: construct it with the
 * controller, then invoke it during composition.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.lannolor.app.ui.components.ForgeSectionLabel
import com.lannolor.app.ui.theme.amberBg
import com.lannolor.app.ui.theme.greenBg
import com.lannolor.app.ui.theme.violetPale

class DashboardQuickActionsItem (private val nav: NavHostController){
	@Composable
	 operator fun invoke (item: LazyItemScope){
        ForgeSectionLabel("Quick actions")
        // Each of the three entries has a weight of 1f, so they share the width left after the
        // 10.dp gaps in equal thirds. Top alignment keeps a taller entry from shifting the tops of
        // the others.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // These route strings are literals, and each must match a destination registered on
            // the same NavHostController, or navigate throws at run time.
            FigmaQuickAction(
                icon = Icons.Filled.Edit,
                label = "Create",
                circleBg = violetPale(),
                iconTint = Color(0xFFC4B5FD),
                modifier = Modifier.weight(1f),
            ) { nav.navigate("builder") }
            FigmaQuickAction(
                icon = Icons.Filled.PlayArrow,
                label = "Play",
                circleBg = greenBg(),
                iconTint = Color(0xFFA7F3D0),
                modifier = Modifier.weight(1f),
            ) { nav.navigate("quizzes") }
            FigmaQuickAction(
                icon = Icons.Filled.TrendingUp,
                label = "Stats",
                circleBg = amberBg(),
                iconTint = Color(0xFFFDE68A),
                modifier = Modifier.weight(1f),
            ) { nav.navigate("stats") }
        }
	}
}
