/*
 * Holds the app's palette, its display font and the Material theme that wraps every screen. The
 * theme follows the system dark setting: the dark scheme is led by the lighter violet and the
 * light scheme by violet, and every role not set keeps Material's default.
 */
package com.lannolor.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.lannolor.app.R

val indigo = Color(0xFF4F46E5)
val green = Color(0xFF10B981)
val red = Color(0xFFEF4444)
val amber = Color(0xFFF59E0B)
val violet = Color(0xFF7C3AED)
val violetLight = Color(0xFFA78BFA)
val violetPale = Color(0xFFEDE9FE)

fun amberBg() = Color(0xFFFEF3C7)
fun greenBg() = Color(0xFFD1FAE5)
/**
 * Runs left to right from violet to indigo.
 */
fun violetGradient() = Brush.horizontalGradient(listOf(violet, indigo))

/**
 * Loaded from the bundled font resource.
 */
val spaceGrotesk = FontFamily(Font(R.font.space_grotesk))

@Composable
fun LannoLorTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) {
            darkColorScheme(primary = violetLight, secondary = indigo, onSecondary = Color.White, outline = Color(0xFF3F3F56))
        } else {
            lightColorScheme(primary = violet, secondary = indigo, outline = Color(0xFFE5E7EB), background = Color(0xFFF8F7FC))
        },
        content = content,
    )
}
