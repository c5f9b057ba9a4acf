/*
 * Renders, inside a lazy list item, a row of two buttons that send the quiz builder's current form
 * to saveQuiz, one with status "draft" and one with "published". The form fields arrive as
 * MutableState holders owned by the caller. This row reads them and writes back only to the error
 * state, through the callback that saveQuiz receives.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lannolor.app.ui.AppViewModel

/**
 * Buttons row ("Save Draft" & "Publish")
 */
@Composable
internal fun LazyItemScope.QuizBuilderActionsRow(
    vm: AppViewModel,
    navController: NavHostController,
    isEdit: Boolean,
    quizId: String?,
    titleState: MutableState<String>,
    categoryState: MutableState<String>,
    difficultyState: MutableState<String>,
    tagsState: MutableState<SnapshotStateList<String>>,
    descriptionState: MutableState<String>,
    timeLimitSecState: MutableState<Int>,
    questionsState: MutableState<List<EditableQuestion>>,
    errorState: MutableState<String>
) {
    // These are local delegated properties, so every use calls getValue on the holder; the click
    // lambdas therefore read the field values current at click time.
    val title by titleState
    val category by categoryState
    val difficulty by difficultyState
    val tags by tagsState
    val description by descriptionState
    val timeLimitSec by timeLimitSecState
    val questions by questionsState
    // Declared var so the error callback can assign it, which writes through to errorState for the
    // caller to display.
    var error by errorState

    // Both buttons use weight(1f), so they split the width left over after the 12.dp gap equally.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Tags are flattened before saving, e.g. ["math", "easy"] becomes "math, easy"; any error
        // message saveQuiz reports is stored in error.
        OutlinedButton(
            onClick = { saveQuiz(vm, navController, isEdit, quizId, title, category, difficulty, tags.joinToString(", "), description, timeLimitSec, questions, "draft") { error = it } },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.secondary),
            border = BorderStroke(1.5.dp, MaterialTheme.colorScheme.secondary.copy(alpha = 0.5f))
        ) {
            Text("Save Draft", fontWeight = FontWeight.Bold)
        }

        // Makes the same saveQuiz call as the draft button; only the final status argument
        // differs.
        Button(
            onClick = { saveQuiz(vm, navController, isEdit, quizId, title, category, difficulty, tags.joinToString(", "), description, timeLimitSec, questions, "published") { error = it } },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.secondary,
                contentColor = MaterialTheme.colorScheme.onSecondary
            )
        ) {
            Text("Publish", fontWeight = FontWeight.Bold)
        }
    }
}
