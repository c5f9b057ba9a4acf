package com.lannolor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

@Suppress("FunctionName")
internal class QuizBuilderTagsItem(
    private val tagsDelegate: MutableState<SnapshotStateList<String>>,
    private val newTagDelegate: MutableState<String>,
    private val addTag: (String) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // onAddTag reads newTagDelegate.value at click time, so addTag gets the current text.
        // onRemoveTag mutates the SnapshotStateList in place and leaves the state's list reference
        // unchanged.
        TagsCard(tags = tagsDelegate.value, newTag = newTagDelegate.value, onTagChange = remember<(String) -> Unit> { { newTagDelegate.value = it } }, onAddTag = remember<() -> Unit> { { addTag(newTagDelegate.value) } }, onRemoveTag = remember<(String) -> Unit> { { tagsDelegate.value.remove(it) } })
    }
}
