package com.lannolor.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/** One destination in the glass bar. */
data class GlassBarItem(val route: String, val label: String, val icon: ImageVector)
