package com.lannolor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

@Suppress("FunctionName")
internal class QuizBuilderTagsItem(
    private val tagsState: MutableState<SnapshotStateList<String>>,
    private val newTagState: MutableState<String>,
    private val addTag: (String) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // onAddTag reads newTagState.value at click time, so addTag gets the current text.
        // onRemoveTag mutates the SnapshotStateList in place and leaves the state's list reference
        // unchanged.
        TagsCard(tags = tagsState.value, newTag = newTagState.value, onTagChange = remember<(String) -> Unit> { { newTagState.value = it } }, onAddTag = remember<() -> Unit> { { addTag(newTagState.value) } }, onRemoveTag = remember<(String) -> Unit> { { tagsState.value.remove(it) } })
    }
}
