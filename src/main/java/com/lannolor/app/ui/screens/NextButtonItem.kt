/*
 * Renders the full-width button shown under a quiz question, labelled Next or Finish. The class
 * holds every piece of screen state that the advance step takes, so one object can draw the list
 * item. Each press passes all of that state to nextQuestion. The label is read again from the
 * current index on each recomposition.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lannolor.app.data.Question
import com.lannolor.app.data.Quiz
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.components.PressGlowButton
import kotlinx.coroutines.CoroutineScope

internal class NextButtonItem(
    private val questions: List<Question>,
    private val current: MutableState<Int>,
    private val revealed: MutableState<Boolean>,
    private val selected: MutableState<String?>,
    private val startTime: Long,
    private val scope: CoroutineScope,
    private val phase: MutableState<Phase>,
    private val vm: AppViewModel,
    private val quiz: Quiz,
    private val nav: NavHostController,
    private val answers: MutableState<Map<String, String?>>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The click lambda passes the MutableState holders themselves, not their values, so
        // nextQuestion gets the state as it is at the moment of the press.
        PressGlowButton(
            onClick = {
                nextQuestion(questions, current, revealed, selected, startTime, scope, phase, vm, quiz, nav, answers)
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.secondary,
            contentColor = MaterialTheme.colorScheme.onSecondary,
        ) {
            // Example: with 5 questions, indices 0 to 3 show Next and index 4 shows Finish.
            // Reading current.value here makes the label recompose when the index changes.
            Text(if (current.value < questions.size - 1) "Next" else "Finish", modifier = Modifier.padding(vertical = 4.dp))
        }
    }
}
