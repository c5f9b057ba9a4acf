/*
 * Builds the home dashboard for the signed-in profile: a header, level progress, streak and weekly
 * accuracy cards, quick counts, weak areas, shortcut tiles and two quiz lists. DashboardScreen
 * reads the profile and XP from AppViewModel directly, and copies each field of vm.homeData into
 * its own remembered state, which all the lower sections read. The private composables below only
 * draw what they are given and report taps through callbacks. Every tap ends in a nav.navigate
 * call with a string route, so the route names here must match the ones the NavHost registers.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.TrackChanges
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lannolor.app.data.Quiz
import com.lannolor.app.logic.XpEngine
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.components.ForgeCard
import com.lannolor.app.ui.theme.amberBg
import com.lannolor.app.ui.theme.green
import com.lannolor.app.ui.theme.greenBg
import com.lannolor.app.ui.theme.spaceGrotesk
import com.lannolor.app.ui.theme.violet
import com.lannolor.app.ui.theme.violetLight
import com.lannolor.app.ui.theme.violetPale

/**
 * Entry point for the home route. When there is no profile it redirects to setup. Otherwise it
 * starts the home data load and renders one LazyColumn whose items come from the remembered state
 * below.
 */
@Composable
fun DashboardScreen(vm: AppViewModel, nav: NavHostController) {
    // The profile is read once per composition. If vm.profile is backed by Compose state, a change
    // to it recomposes this screen and runs the null check again.
    val p = vm.profile

    // With no profile the screen cannot show anything, so it routes to setup and pops everything
    // up to and including "home". Pressing Back from setup then cannot return to this empty
    // screen.
    if (p == null) {
        // Keyed on Unit, so the navigation runs once while this branch stays in composition, not
        // on every recomposition.
        LaunchedEffect(Unit) {
            nav.navigate("setup") { popUpTo("home") { inclusive = true } }
        }
        // Draws an empty full-screen box until navigation replaces the screen. The early return
        // skips all of the remember and LaunchedEffect calls below.
        Box(Modifier.fillMaxSize())
        return
    }

    // These mirrors start at zero or empty. Until the first non-null homeData arrives, the cards
    // show 0, 0%, 0m and empty lists.
    var todayCount     by remember { mutableStateOf(0) }
    var totalAttempts  by remember { mutableStateOf(0) }
    var weeklyAccuracy by remember { mutableStateOf(0f) }
    var streak         by remember { mutableStateOf(0) }
    var totalTime      by remember { mutableStateOf(0L) }
    var recentBadges   by remember { mutableStateOf(emptyList<String>()) }
    var quizzes        by remember { mutableStateOf(emptyList<Quiz>()) }
    var weakAreas      by remember { mutableStateOf(emptyList<String>()) }
    var questionCounts by remember { mutableStateOf(emptyMap<String, Int>()) }

    // Load home data and mirror every update into the local state above
    LaunchedEffect(p.id) {
        // Runs before collection starts, inside the effect's coroutine, so the load is requested
        // once for each profile id.
        vm.ensureHomeLoaded()
        // snapshotFlow emits the current homeData and then emits again whenever the snapshot state
        // read inside the block changes. Because the effect is keyed on p.id, switching profiles
        // cancels this collector and starts a new one.
        snapshotFlow { vm.homeData }.collect { data ->
            if (data == null) return@collect
            todayCount     = data.todayCount
            totalAttempts  = data.totalAttempts
            quizzes        = data.quizzes
            questionCounts = data.questionCounts
            totalTime      = data.totalTime
            streak         = data.streak
            recentBadges   = data.recentBadges
            weeklyAccuracy = data.weeklyAccuracy
            weakAreas      = data.weakAreas
        }
    }

    // Below level 6 the target is the XP threshold of the next level, so level 3 shows
    // xpForLevel(4). At level 6 or higher the value is 0.
    val nextLvXp = if (p.level < 6) XpEngine.xpForLevel(p.level + 1) else 0
    // levelProgress returns a fraction that is scaled to a whole percentage by truncation. For
    // example 0.456 becomes 45, not 46.
    val lvPct    = (XpEngine.levelProgress(p.xp) * 100).toInt()

    // Each section below is its own lazy item, with 12dp between items. The weak-areas and
    // quiz-list items are added only when their data allows.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Header
        item {
            // The title takes weight 1f, which pushes the two icon buttons to the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("LannoLor", fontSize = 20.sp, fontWeight = FontWeight.Bold,
                    fontFamily = spaceGrotesk, modifier = Modifier.weight(1f))
                // Person opens the "profile" route and Settings opens "admin".
                IconButtonBox(Icons.Default.Person) { nav.navigate("profile") }
                IconButtonBox(Icons.Default.Settings) { nav.navigate("admin") }
            }
        }

        // Level progress card
        item {
            // xpToday is read straight from the view model, not from the homeData mirrors, so it
            // updates independently of the home data collector.
            FigmaLevelCard(
                p          = p,
                lvPct      = lvPct,
                nextLvXp   = nextLvXp,
                xpToday    = vm.xpToday
            )
        }

        // Large stat cards
        item {
            // Both cards take weight 1f and share the row equally. Weekly accuracy is treated as a
            // fraction: 0.834 times 100, truncated, shows as "83%".
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Streak
                FigmaStatCard(
                    icon     = Icons.Default.LocalFireDepartment,
                    label    = "STREAK",
                    value    = "$streak",
                    sub      = "days in a row",
                    valueColor = Color(0xFFD97706),
                    modifier = Modifier.weight(1f)
                )
                // Week accuracy
                FigmaStatCard(
                    icon     = Icons.Default.TrackChanges,
                    label    = "THIS WEEK",
                    value    = "${(weeklyAccuracy * 100).toInt()}%",
                    sub      = "accuracy",
                    valueColor = green,
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // Quick stats row
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Four equal-width chips. TIME is passed through formatTime, which expects
                // seconds.
                MiniChip("$todayCount",          "TODAY",          Modifier.weight(1f))
                MiniChip("${quizzes.size}",      "QUIZZES",        Modifier.weight(1f))
                MiniChip("$totalAttempts",       "ATTEMPTS",       Modifier.weight(1f))
                MiniChip(formatTime(totalTime), "TIME", Modifier.weight(1f))
            }
        }

        // Weak areas card
        if (weakAreas.isNotEmpty()) {
            // The weak-areas item is added only when the list has entries, so it takes up no space
            // otherwise.
            item { FigmaWeakAreasCard(areas = weakAreas) }
        }

        // Quick actions row
        item {
            // Three equal tiles, each opening its own route. The Quiz tile uses the plain surface
            // colour, while Voice and AI Gen use the amber and green tints.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                FigmaQuickAction(
                    icon    = Icons.Default.List,
                    label   = "Quiz",
                    bg      = MaterialTheme.colorScheme.surface,
                    border  = MaterialTheme.colorScheme.outline,
                    modifier = Modifier.weight(1f),
                    onClick = { nav.navigate("catalog") }
                )
                FigmaQuickAction(
                    icon    = Icons.Default.Mic,
                    label   = "Voice",
                    bg      = amberBg(),
                    border  = MaterialTheme.colorScheme.outline,
                    modifier = Modifier.weight(1f),
                    onClick = { nav.navigate("voice") }
                )
                FigmaQuickAction(
                    icon    = Icons.Default.AutoAwesome,
                    label   = "AI Gen",
                    bg      = greenBg(),
                    border  = MaterialTheme.colorScheme.outline,
                    modifier = Modifier.weight(1f),
                    onClick = { nav.navigate("ai_generator") }
                )
            }
        }

        // Hot Quizzes header
        item {
            Text("🔥 Hot Quizzes",
                fontSize = 14.sp, fontWeight = FontWeight.Bold,
                fontFamily = spaceGrotesk,
                modifier = Modifier.padding(top = 4.dp))
        }

        // Popular quizzes — keyed by id
        val popular = quizzes.sortedByDescending { it.averageScore }
        // The sort happens on every composition and does not change the quizzes list. The sorted
        // list is empty only when quizzes is empty.
        if (popular.isEmpty()) {
            item {
                Box(modifier = Modifier.padding(vertical = 8.dp)) {
                    // This text appears only when there are no quizzes at all.
                    Text("No quizzes yet — tap Generate with AI above to create one, or create one manually.",
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        } else {
            // Shows the six highest-scoring quizzes. Keying by id lets each row keep its
            // remembered interaction source when the order changes, and LazyColumn requires these
            // keys to be unique within the list.
            items(popular.take(6), key = { it.id }) { quiz ->
                PopularQuizRow(
                    quiz          = quiz,
                    questionCount = questionCounts[quiz.id] ?: 0,
                    onClick       = { nav.navigate("quiz_detail/${quiz.id}") }
                )
            }
        }

        // Recently Played header
        item {
            // Header for the second list, which uses the quizzes in their stored order rather than
            // by score.
            Text("🎮 Recently Played", fontSize = 14.sp, fontWeight = FontWeight.Bold,
                fontFamily = spaceGrotesk,
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp))
        }

        // Tests the same list as the popular section, so both sections show their empty message
        // together.
        if (quizzes.isEmpty()) {
            item {
                Text("No quizzes yet — create one from File Upload, Voice, or the Text Paste section in Import.",
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            // Takes the first five quizzes with no key, so items are matched by position when the
            // list changes.
            items(quizzes.take(5)) { quiz ->
                val qCount = questionCounts[quiz.id] ?: 0
                // Uses the default clickable, so these cards show the standard press indication,
                // unlike the custom tiles below that pass null.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { nav.navigate("quiz_detail/${quiz.id}") },
                    shape  = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Weight 1f gives the text column all the space left after the Play label,
                        // so a long title is cut with an ellipsis instead of pushing the label off
                        // the row.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(quiz.title, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis, maxLines = 1)
                            Text(
                                "${quiz.category} · $qCount questions",
                                fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        // Keeps at least 8dp between the text and the Play label.
                        Spacer(Modifier.width(8.dp))
                        Text("Play", fontSize = 11.sp,
                            color = violet, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // Bottom spacer
        item { Spacer(modifier = Modifier.height(20.dp)) }
    }
}

// ─── Header ───────────────────────────────────────────────────────────────────────
@Composable
private fun IconButtonBox(icon: ImageVector, onClick: () -> Unit) {
    // The theme colours are read at composition, so the button follows light or dark scheme
    // changes.
    val shape       = RoundedCornerShape(10.dp)
    val borderStroke = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    val bgColor     = MaterialTheme.colorScheme.surface
    val iconTint    = violetLight
    // The interaction source is remembered for each call site. With indication set to null, taps
    // show no ripple or pressed highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // The start padding comes before size and clickable, so the 8dp gap sits outside the 34dp
    // square and is not tappable.
    Surface(
        modifier = Modifier
            .padding(start = 8.dp)
            .size(34.dp)
            .clickable(
                interactionSource = interactionSource,
                indication        = null,
                onClick           = onClick
            ),
        shape  = shape,
        color  = bgColor,
        border = borderStroke
    ) {
        // Centres the 15dp icon inside the 34dp square.
        Box(contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(15.dp), tint = iconTint)
        }
    }
}

// ─── Large stat card ──────────────────────────────────────────────────────────────
@Composable
private fun FigmaStatCard(
    icon: ImageVector, label: String, value: String, sub: String,
    valueColor: Color, modifier: Modifier = Modifier
) {
    // A column inside ForgeCard; the caller's modifier, which carries the row weight, goes on the
    // card.
    ForgeCard(modifier = modifier) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, null, Modifier.size(15.dp), tint = valueColor)
                // The two leading spaces in the text act as the gap between the icon and the
                // label.
                Text("  $label", fontSize = 11.sp, fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The value and the icon share valueColor, so one argument colours both.
            Text(value, fontSize = 24.sp, fontWeight = FontWeight.Bold,
                fontFamily = spaceGrotesk, color = valueColor, modifier = Modifier.padding(top = 6.dp))
            Text(sub, fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 1.dp))
        }
    }
}

// ─── Mini chip ────────────────────────────────────────────────────────────────────
@Composable
private fun MiniChip(value: String, label: String, modifier: Modifier = Modifier) {
    // Only the vertical padding is set, so the width comes entirely from the modifier the caller
    // passes.
    ForgeCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows the value in the display font, above a smaller, spaced label.
            Text(value, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = spaceGrotesk)
            Text(label, fontSize = 9.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                letterSpacing = 0.2.sp)
        }
    }
}

// ─── Quick action tile ────────────────────────────────────────────────────────────
@Composable
private fun FigmaQuickAction(
    icon: ImageVector, label: String,
    bg: Color, border: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The border colour comes from the caller. Every call in this screen passes the theme outline
    // colour.
    val shape        = RoundedCornerShape(14.dp)
    val borderStroke = BorderStroke(1.dp, border)
    val interactionSource = remember { MutableInteractionSource() }
    // The caller's modifier comes first and clickable is appended after it, so the whole weighted
    // tile is tappable.
    Surface(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication        = null,
                onClick           = onClick
            ),
        shape  = shape,
        color  = bg,
        border = borderStroke
    ) {
        Column(
            modifier = Modifier.padding(top = 16.dp, bottom = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // All tiles use the violet icon tint, whatever background they have.
            Icon(icon, null, Modifier.size(20.dp), tint = violet)
            Text(
                label, fontSize = 11.sp, fontWeight = FontWeight.Medium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 6.dp)
            )
        }
    }
}

// ─── Popular quiz row ─────────────────────────────────────────────────────────────
@Composable
private fun PopularQuizRow(quiz: Quiz, questionCount: Int, onClick: () -> Unit) {
    // The interaction source is remembered for each row. Because the rows are keyed by quiz id, it
    // stays with its quiz when the list reorders.
    val interactionSource = remember { MutableInteractionSource() }
    ForgeCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication        = null,
                onClick           = onClick
            )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Attempt count badge
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(violetPale, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The badge shows the attempt count, shortened by formatCount once it reaches the
                // thousands.
                Text(
                    formatCount(quiz.attemptsCount),
                    fontSize = 10.sp, fontWeight = FontWeight.Bold,
                    fontFamily = spaceGrotesk, color = violet
                )
            }
            // Weight 1f lets the title and category column fill the space between the badge and
            // the score chip.
            Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
                Text(quiz.title, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text("${quiz.category} · $questionCount questions",
                    fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 1.dp))
            }
            // Score chip
            val scorePct = quiz.averageScore.toInt()
            // averageScore is treated as a percentage already and truncated before the check. A
            // score of 59.9 becomes 59 and gets the amber style, while 60.0 gets green.
            val scoreBg  = if (scorePct >= 60) greenBg() else amberBg()
            // The border colour uses the same 60 threshold as the background, so the two always
            // match.
            Surface(
                shape  = RoundedCornerShape(99.dp),
                color  = scoreBg,
                border = BorderStroke(1.dp, Color(if (scorePct >= 60) 0xFFA7F3D0 else 0xFFFDE68A))
            ) {
                // The text colour also switches at 60, keeping the text, background and border in
                // one colour family.
                Text(
                    "${scorePct}%",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                    fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    color = if (scorePct >= 60) Color(0xFF2E7D32) else Color(0xFF92400E)
                )
            }
        }
    }
}

// ─── Helpers ──────────────────────────────────────────────────────────────────────
private fun formatCount(n: Int): String = when {
    // Values of 1000 or more are divided by 1000 and shown with one decimal: 1540 shows as "1.5k".
    // Smaller values, including negatives, are printed as they are. The format call uses the
    // default locale, so the decimal separator can be a comma.
    n >= 1000 -> "%.1fk".format(n / 1000f)
    else      -> "$n"
}

/**
 * Converts seconds to whole hours and minutes and drops leftover seconds. For example, 3725 gives
 * h=1 and m=2, which shows "1h 2m", and 59 shows "0m".
 */
private fun formatTime(sec: Long): String {
    val h = sec / 3600; val m = (sec % 3600) / 60
    // The hours part is shown only when there is at least one full hour. Shorter times show
    // minutes alone.
    return if (h > 0) "${h}h ${m}m" else "${m}m"
}
