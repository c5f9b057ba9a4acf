/*
 * Binds a MutableState<String> to DescriptionCard as a lazy-list item, passing its current value
 * and a setter that writes edits back.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionName")
internal class QuizBuilderDescriptionItem(
    private val descriptionState: MutableState<String>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading descriptionState.value here recomposes the item on change, and remember keeps
        // one setter across recompositions.
        DescriptionCard(descriptionState.value, remember<(String) -> Unit> { { descriptionState.value = it } })
    }
}
