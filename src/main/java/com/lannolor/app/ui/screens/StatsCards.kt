/*
 * Statistics cards that only draw values their callers have already computed. Every card goes
 * through StatCard, which puts a bold title over its content inside a ForgeCard. Percentages are
 * truncated to whole numbers, and divisions by a question count use coerceAtLeast(1). The heatmap
 * and the history key days by XpEngine.dateStr, so the data passed in must use the same keys.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannolor.app.data.Attempt
import com.lannolor.app.logic.XpEngine
import com.lannolor.app.ui.components.ForgeCard
import com.lannolor.app.ui.theme.green
import com.lannolor.app.ui.theme.spaceGrotesk
import com.lannolor.app.ui.theme.violet
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared frame for every card below, with fixed padding and 6 dp between the title and each
 * content row.
 */
@Composable
private fun StatCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    ForgeCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

@Composable
fun summaryCard(filtered: List<Attempt>, streak: Int, totalTime: Long) {
    StatCard("Summary") {
        Row {
            // Three equal-width columns, each a large value over a small label.
            listOf("${filtered.size}" to "ATTEMPTS", "$streak" to "STREAK", formatHm(totalTime) to "TIME").forEach { (value, label) ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(value, fontFamily = spaceGrotesk, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(label, fontSize = 9.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

/** The last twelve weeks, a column a week; the busiest days are darkest. */
@Composable
fun heatmapCard(data: Map<String, Int>) {
    // At least 1, so an empty map or all-zero counts cannot divide by zero in the alpha below.
    val max = (data.values.maxOrNull() ?: 0).coerceAtLeast(1)
    val now = System.currentTimeMillis()
    StatCard("Activity") {
        Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
            // Columns run from 11 weeks back to the current one, so the newest week is on the
            // right.
            for (week in 11 downTo 0) {
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    // Within a column the top cell is the oldest day and the bottom one the
                    // newest.
                    for (day in 6 downTo 0) {
                        // Offset in whole days from now: week 0 day 0 is today and week 11 day 6
                        // is 83 days back, 84 cells in all; each column is a rolling seven-day
                        // block ending on a day counted back from today, not a calendar week.
                        val n = data[XpEngine.dateStr(now - (week * 7 + day) * 86_400_000L)] ?: 0
                        // Alpha grows linearly from 0.25 to 1: with max 4, one attempt gives 0.25
                        // + 0.75 × 1/4 = 0.4375. A day with none uses the surface variant instead.
                        val color = if (n == 0) MaterialTheme.colorScheme.surfaceVariant else violet.copy(alpha = 0.25f + 0.75f * n / max)
                        Box(Modifier.size(14.dp).background(color, RoundedCornerShape(3.dp)))
                    }
                }
            }
        }
    }
}

@Composable
fun accuracyCard(accuracy: Float, correct: Int, totalQ: Int) {
    StatCard("Accuracy") {
        // accuracy is a fraction, and 0.666 shows as 66% because toInt truncates.
        Text("${(accuracy * 100).toInt()}%", fontFamily = spaceGrotesk, fontSize = 28.sp, fontWeight = FontWeight.Bold, color = green)
        Text("$correct of $totalQ answers right", fontSize = 12.sp)
    }
}

/** Accuracy of the latest attempts, oldest first, as bars. */
@Composable
fun trendCard(trend: List<Float>) {
    StatCard("Trend") {
        Row(Modifier.height(60.dp), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Bottom) {
            // Each bar is 60 dp times its accuracy, so 0.5 gives 30 dp. The 2 dp floor keeps a
            // zero visible, and the bars stand on the bottom edge.
            trend.forEach { Box(Modifier.size(14.dp, (60 * it).coerceAtLeast(2f).dp).background(violet, RoundedCornerShape(3.dp))) }
        }
    }
}

@Composable
fun categoryBreakdown(catStats: List<Pair<String, Float>>) {
    StatCard("By category") {
        catStats.forEach { (category, acc) ->
            Row {
                Text(category, Modifier.weight(1f), fontSize = 12.sp)
                Text("${(acc * 100).toInt()}%", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
fun categoryBars(catStats: List<Pair<String, Float>>) {
    StatCard("Category accuracy") {
        catStats.forEach { (category, acc) ->
            Text(category, fontSize = 11.sp)
            // acc is used directly as progress, so it is expected between 0 and 1.
            LinearProgressIndicator(progress = { acc }, modifier = Modifier.fillMaxWidth(), color = violet)
        }
    }
}

@Composable
fun attemptList(filtered: List<Attempt>) {
    StatCard("Attempts") {
        // Newest first.
        filtered.sortedByDescending { it.attemptedAt }.forEach { a ->
            Row {
                Text(formatDateStr(XpEngine.dateStr(a.attemptedAt)), Modifier.weight(1f), fontSize = 12.sp)
                // Integer percent: 7 of 9 gives 77%, and zero questions divides by 1 instead of 0.
                Text("${a.correctAnswers}/${a.totalQuestions} · ${a.correctAnswers * 100 / a.totalQuestions.coerceAtLeast(1)}% · ${formatHm(a.timeTakenSeconds.toLong())}", fontSize = 12.sp)
            }
        }
    }
}

/** A day picker; for the chosen day, each quiz with its attempts, best percent and time, then the day's attempts in order. */
@Composable
fun dayHistory(
    availableDates: List<String>,
    historyByQuiz: List<Triple<String, Int, Triple<Int, Long, List<Attempt>>>>,
    dayAttempts: List<Attempt>,
    dateToShow: String?,
    attempts: List<Attempt>,
    onSelectDate: (String) -> Unit,
    quizTitles: Map<String, String>,
) {
    StatCard("History by day (${attempts.size} attempts in all)") {
        // Dates scroll sideways. A chip is selected when it equals dateToShow, and a tap hands its
        // date to the caller.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            availableDates.forEach { d -> FilterChip(selected = d == dateToShow, onClick = { onSelectDate(d) }, label = { Text(formatDateStr(d)) }) }
        }
        // The inner triple's first value is shown as the best percent and its second as a
        // duration; its attempt list is not read here.
        historyByQuiz.forEach { (quizId, count, best) ->
            Text("${quizTitles[quizId] ?: quizId}: $count attempts · best ${best.first}% · ${formatHm(best.second)}", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
        // Earliest first, with times in 24-hour HH:mm form in the device's default time zone.
        dayAttempts.sortedBy { it.attemptedAt }.forEach { a ->
            Text(
                "${SimpleDateFormat("HH:mm", Locale.US).format(Date(a.attemptedAt))}  ${quizTitles[a.quizId] ?: a.quizId} · ${a.correctAnswers}/${a.totalQuestions}",
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
