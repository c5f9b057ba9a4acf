package com.lannolor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Each instance draws a lazy-list item when invoked from it, and reading difficultyState.value
 * during invoke recomposes the item when it changes.
 */
@Suppress("FunctionName")
internal class QuizBuilderDifficultyItem(
    private val difficultyState: MutableState<String>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        DifficultyCard(difficultyState.value, remember<(String) -> Unit> { { difficultyState.value = it } })
    }
}
