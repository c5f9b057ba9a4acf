package com.lannolor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionName")
internal class QuizBuilderDetailsItem(
    private val categoryDelegate: MutableState<String>,
    private val timeLimitSecDelegate: MutableState<Int>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Each lambda is remembered once and writes through the captured MutableState, so
        // recompositions hand DetailsCard the same callback instances.
        DetailsCard(categoryDelegate.value, remember<(String) -> Unit> { { categoryDelegate.value = it } }, timeLimitSecDelegate.value, remember<(Int) -> Unit> { { timeLimitSecDelegate.value = it } })
    }
}
