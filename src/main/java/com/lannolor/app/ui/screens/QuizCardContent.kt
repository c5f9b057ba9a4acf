/*
 * Draws one quiz row with a lettered badge, the quiz title, question and attempt counts, and the
 * average score, which is colored by a 60 point threshold. The invoke operator is composable, so
 * an instance is called like a composable function. The question count is read from shared state
 * keyed by quiz id, so a recomposition shows counts that arrive after the card is built.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannolor.app.data.Quiz
import com.lannolor.app.ui.theme.amber
import com.lannolor.app.ui.theme.green
import com.lannolor.app.ui.theme.spaceGrotesk
import com.lannolor.app.ui.theme.violet
import com.lannolor.app.ui.theme.violetPale

internal class QuizCardContent(
    private val quiz: Quiz,
    private val questionCounts: MutableState<Map<String, Int>>,
) {
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(violetPale, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "Q",
                    color = violet,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = spaceGrotesk,
                )
            }
            // weight(1f) gives the text column the space left after the fixed badge and score, so
            // a long title is cut with an ellipsis rather than pushing the score out.
            Column(modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)) {
                Text(
                    text = quiz.title,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A quiz id missing from the map shows 0 questions instead of null.
                Text(
                    text = "${questionCounts.value[quiz.id] ?: 0} questions | ${quiz.attemptsCount} attempts",
                    fontSize = 10.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 1.dp)
                )
            }
            // toInt truncates, so 59.9 shows as 59%. The color test uses the unrounded value, so
            // 59.9 is amber and 60.0 is green. The leading spaces keep the score apart from the
            // text column.
            Text(
                "  ${quiz.averageScore.toInt()}%",
                fontFamily = spaceGrotesk,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = if (quiz.averageScore >= 60) green else amber
            )
        }
    }
}
