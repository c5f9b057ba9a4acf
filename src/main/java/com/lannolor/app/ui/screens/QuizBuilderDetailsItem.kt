/*
 * Binds the category and time-limit states to DetailsCard as one lazy-list item, with setters that
 * write each edit back to its own state.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionName")
internal class QuizBuilderDetailsItem(
    private val categoryState: MutableState<String>,
    private val timeLimitSecState: MutableState<Int>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Both values are read during composition, so a change to either state recomposes this
        // item, and each remember keeps one setter across recompositions.
        DetailsCard(categoryState.value, remember<(String) -> Unit> { { categoryState.value = it } }, timeLimitSecState.value, remember<(Int) -> Unit> { { timeLimitSecState.value = it } })
    }
}
