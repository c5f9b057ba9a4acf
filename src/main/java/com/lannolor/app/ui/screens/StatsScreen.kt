/*
 * Loads statistics through the view model once per profile and derives every figure on the screen
 * from the returned attempt list during composition. Two separate selections drive the data. The
 * range chips pick `filtered`, which feeds the summary, heatmap, accuracy, trend, category and
 * attempt cards. The chosen date, which defaults to the first entry of the distinct date list,
 * picks `dayAttempts` for the day history and is not affected by the range. The header menu writes
 * a CSV or PDF export through Exporter and shares it, and small helpers count attempts per day and
 * format dates and durations.
 */
package com.lannolor.app.ui.screens

import android.app.Application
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lannolor.app.data.Attempt
import com.lannolor.app.logic.XpEngine
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.theme.spaceGrotesk
import com.lannolor.app.ui.theme.violetGradient
import com.lannolor.app.util.Exporter
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun StatsScreen(vm: AppViewModel, nav: NavHostController) {
    val profile = vm.profile
    // The label is matched against the chip labels and the `when` below; any label the `when` does
    // not list falls through to all attempts.
    var range by remember { mutableStateOf("All Time") }
    var exportMenu by remember { mutableStateOf(false) }

    // Keyed on the profile id so loading reruns when the profile changes; until statsData is set,
    // every derived value falls back to empty collections.
    LaunchedEffect(profile?.id) { vm.ensureStatsLoaded() }
    val sd = vm.statsData
    val all = sd?.attempts ?: emptyList()
    val categoryMap = sd?.categories ?: emptyMap<String, String>()
    val quizTitles = sd?.quizTitles ?: emptyMap<String, String>()

    var selectedDate by remember { mutableStateOf<String?>(null) }
    // Distinct date strings sorted descending as strings; the first one becomes the default day
    // when nothing is selected.
    val availableDates = remember(all) {
        all.map { XpEngine.dateStr(it.attemptedAt) }.distinct().sortedDescending()
    }
    val dateToShow = selectedDate ?: availableDates.firstOrNull()
    val dayAttempts = remember(all, dateToShow) {
        all.filter { XpEngine.dateStr(it.attemptedAt) == dateToShow }
    }
    // Per quiz: attempt count, then best score in percent, total time and the day's attempts in order
    val historyByQuiz = remember(dayAttempts) {
        dayAttempts.groupBy { it.quizId }.map { (qid, attempts) ->
            val sorted = attempts.sortedBy { it.attemptedAt }
            // Integer percent with truncation, e.g. 7 correct of 9 gives 700 / 9 = 77; the
            // coerceAtLeast(1) turns a zero-question attempt into 0 instead of a division by zero.
            val best = sorted.maxOf { a -> a.correctAnswers * 100 / a.totalQuestions.coerceAtLeast(1) }
            val total = sorted.sumOf { a -> a.timeTakenSeconds.toLong() }
            Triple(qid, attempts.size, Triple(best, total, sorted))
        }.sortedByDescending { it.second }
    }
    // Rolling windows measured back from the current time in milliseconds (7 or 30 days of
    // 86,400,000 ms), not calendar weeks or months, recomputed on each recomposition.
    val filtered = when (range) {
        "This Week" -> all.filter { it.attemptedAt >= System.currentTimeMillis() - 7 * 86_400_000L }
        "This Month" -> all.filter { it.attemptedAt >= System.currentTimeMillis() - 30 * 86_400_000L }
        else -> all
    }
    // Forced to at least 1 so accuracy with no attempts is 0 / 1 = 0; the same value of 1 is then
    // passed to the accuracy card.
    val totalQ = filtered.sumOf { it.totalQuestions }.coerceAtLeast(1)
    val correct = filtered.sumOf { it.correctAnswers }
    val accuracy = correct.toFloat() / totalQ
    val totalTime = filtered.sumOf { it.timeTakenSeconds.toLong() }
    // Built only from the days present in the filtered attempts, so a narrower range can shorten
    // the streak.
    val streak = XpEngine.currentStreak(filtered.map { XpEngine.dateStr(it.attemptedAt) }.toSet())
    // remember compares keys with equals, and lists compare by content, so a newly filtered list
    // with the same attempts does not rebuild the map.
    val heatmapData = remember(filtered) { buildHeatmap(filtered) }
    val trend = remember(filtered) {
        // Last 10 attempts by time as fractions from 0 to 1; an empty range yields a single 0 so
        // the trend always has one point.
        filtered.sortedBy { it.attemptedAt }.takeLast(10).let { list ->
            if (list.isEmpty()) listOf(0f) else list.map { it.correctAnswers.toFloat() / it.totalQuestions.coerceAtLeast(1) }
        }
    }
    // Sums answers per category before dividing, so 8 of 10 and 3 of 5 give 11 / 15 ≈ 0.73 rather
    // than the mean of the two ratios; quizzes without a category go under "Other" and the list is
    // sorted best first.
    val catStats = remember(filtered) {
        filtered.groupBy { categoryMap[it.quizId] ?: "Other" }.mapValues { (_, v) ->
            v.sumOf { it.correctAnswers } to v.sumOf { it.totalQuestions }
        }.map { (k, v) -> k to (v.first.toFloat() / v.second.coerceAtLeast(1)) }.sortedByDescending { it.second }
    }

    Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 16.dp)) {
        Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Statistics", fontFamily = spaceGrotesk, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = { exportMenu = true }) { Icon(Icons.Outlined.AutoAwesome, "Export", tint = MaterialTheme.colorScheme.onSurfaceVariant) }
            DropdownMenu(expanded = exportMenu, onDismissRequest = { exportMenu = false }) {
                DropdownMenuItem(text = { Text("Export CSV") }, onClick = {
                    exportMenu = false
                    val f = Exporter.exportAttemptsCsv(vm.getApplication<Application>(), vm.repo, vm.profile?.id ?: 0L)
                    Exporter.share(vm.getApplication<Application>(), f, "text/csv")
                })
                DropdownMenuItem(text = { Text("Export PDF") }, onClick = {
                    exportMenu = false
                    val f = Exporter.exportStatsPdf(vm.getApplication<Application>(), vm.repo, vm.profile?.id ?: 0L)
                    Exporter.share(vm.getApplication<Application>(), f, "application/pdf")
                })
            }
        }
        Surface(Modifier.fillMaxWidth().padding(bottom = 10.dp), shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)) {
            Row(Modifier.padding(4.dp)) {
                listOf("All Time", "This Week", "This Month").forEach { r ->
                    val sel = range == r
                    // Remembered per chip by call position; with indication set to null there is
                    // no ripple, so the gradient background is the only sign of selection.
                    val src = remember { MutableInteractionSource() }
                    Box(Modifier.weight(1f).background(if (sel) violetGradient() else SolidColor(Color.Transparent), RoundedCornerShape(10.dp))
                        .clickable(interactionSource = src, indication = null) { range = r }.padding(vertical = 7.dp),
                        contentAlignment = Alignment.Center) {
                        Text(r, color = if (sel) Color.White else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Medium)
                    }
                }
            }
        }

        LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { summaryCard(filtered, streak, totalTime) }
            item { heatmapCard(heatmapData) }
            item { accuracyCard(accuracy, correct, totalQ) }
            item { trendCard(trend) }
            item { categoryBreakdown(catStats) }
            item { categoryBars(catStats) }
            item { attemptList(filtered) }
            item {
                // Receives the unfiltered list, so the day history ignores the range chips;
                // onSelectDate stores the pick that overrides the default day.
                dayHistory(
                    availableDates = availableDates,
                    historyByQuiz = historyByQuiz,
                    dayAttempts = dayAttempts,
                    dateToShow = dateToShow,
                    attempts = all,
                    onSelectDate = { selectedDate = it },
                    quizTitles = quizTitles
                )
            }
            // Leaves 100 dp of scroll room after the last card.
            item { Spacer(Modifier.height(100.dp)) }
        }
    }
}

/**
 * Counts attempts per day key, e.g. three attempts on one day map that day to 3; days without
 * attempts are absent rather than 0.
 */
private fun buildHeatmap(attempts: List<Attempt>): Map<String, Int> {
    val map = mutableMapOf<String, Int>()
    attempts.forEach { a -> val k = XpEngine.dateStr(a.attemptedAt); map[k] = (map[k] ?: 0) + 1 }
    return map
}

/**
 * Expects a year-month-day string and returns the "MMM d, yyyy" form; blank input gives an empty
 * string and anything that fails to parse is returned unchanged.
 */
fun formatDateStr(date: String): String = if (date.isBlank()) "" else try {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val outFmt = SimpleDateFormat("MMM d, yyyy", Locale.US)
    outFmt.format(sdf.parse(date)!!)
} catch (_: Exception) { date }

/**
 * Whole hours and minutes with leftover seconds dropped, e.g. 3725 s gives "1h 2m" and 59 s gives
 * "0m"; the hour part appears only when it is above zero.
 */
fun formatHm(seconds: Long): String {
    val h = seconds / 3600; val m = (seconds % 3600) / 60
    return "${if (h > 0) "${h}h " else ""}${m}m"
}
