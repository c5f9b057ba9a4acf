package com.lannolor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Each instance draws a lazy-list item when invoked from it, and reading difficultyDelegate.value
 * during invoke recomposes the item when it changes.
 */
@Suppress("FunctionName")
internal class QuizBuilderDifficultyItem(
    private val difficultyDelegate: MutableState<String>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        DifficultyCard(difficultyDelegate.value, remember<(String) -> Unit> { { difficultyDelegate.value = it } })
    }
}
