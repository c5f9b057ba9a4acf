/*
 * Draws one answer row of a quiz question inside a lazy list. The row is coloured by whether it is
 * chosen and whether the answers are revealed. The constructor holds the option list and the
 * shared screen state. invoke takes a list index, picks that option's id and text, and derives the
 * background, border, badge weight and trailing icon from selected, revealed and
 * question.correctOption. Taps are disabled once the answers are revealed; before that, the
 * handler built by optionClick gets this row's id and the state. A press briefly shrinks the row
 * through a spring animation.
 */
package com.lannolor.app.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lannolor.app.data.Question
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.theme.green
import com.lannolor.app.ui.theme.indigo
import com.lannolor.app.ui.theme.red
import kotlinx.coroutines.CoroutineScope

internal class OptionItem(
    private val items: List<Pair<String, String>>,
    private val question: Question,
    private val selected: MutableState<String?>,
    private val revealed: MutableState<Boolean>,
    private val questions: List<Question>,
    private val vm: AppViewModel,
    private val scope: CoroutineScope,
    private val current: MutableState<Int>,
    private val answers: MutableState<Map<String, String?>>,
    private val settings: MutableState<Boolean>,
    private val lastCorrect: MutableState<Boolean?>,
    private val runScore: MutableState<Int>,
    private val xpPopup: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Each pair is an option id and its display text. The index must lie within items, or the
        // lookup throws.
        val (opt, text) = items[index]
        // Both flags compare by option id, so selection and correctness are decided by the id
        // alone and never by the display text.
        val isSelected = selected.value == opt
        val isCorrect = opt == question.correctOption
        // Branch order matters. Before reveal, only the chosen row is tinted indigo. After reveal,
        // the correct row turns green and a wrongly chosen row turns red, so a chosen correct
        // option ends up green, not indigo.
        val bg = when {
            !revealed.value && isSelected -> indigo.copy(alpha = 0.15f)
            revealed.value && isCorrect -> green.copy(alpha = 0.18f)
            revealed.value && isSelected && !isCorrect -> red.copy(alpha = 0.18f)
            else -> MaterialTheme.colorScheme.surface
        }
        // The plain isSelected branch can only be reached before reveal, because after reveal a
        // selected option is either correct (green) or wrong (red). This colour also tints the
        // letter badge and its text.
        val borderColor = when {
            revealed.value && isCorrect -> green
            revealed.value && isSelected && !isCorrect -> red
            isSelected -> indigo
            else -> MaterialTheme.colorScheme.surfaceVariant
        }
        // remember keeps one interaction source across recompositions, so the same press state
        // drives both clickable and the scale animation.
        val interactionSource = remember { MutableInteractionSource() }
        val pressed by interactionSource.collectIsPressedAsState()
        // Pressing animates the scale to 0.97; releasing springs it back to 1. A damping ratio
        // below 1 gives a slight overshoot.
        val scale by animateFloatAsState(
            targetValue = if (pressed) 0.97f else 1f,
            animationSpec = spring(dampingRatio = 0.75f, stiffness = 900f),
            label = "optionScale",
        )
        // enabled turns false once the answers are revealed, so no further choice can be made.
        // optionClick is called during composition to build the handler that the row installs.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .scale(scale)
                .clickable(
                    interactionSource = interactionSource,
                    indication = LocalIndication.current,
                    enabled = !revealed.value,
                    onClick = optionClick(opt, questions, vm, scope, revealed, selected, current, answers, settings, lastCorrect, runScore, xpPopup),
                ),
            shape = RoundedCornerShape(14.dp),
            color = bg,
            border = BorderStroke(1.dp, borderColor),
        ) {
            Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(borderColor.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The condition reduces to revealed and (correct or selected). After reveal,
                    // the correct row and the chosen row are bold, and all others stay medium.
                    Text(opt, style = MaterialTheme.typography.labelLarge, color = borderColor,
                        fontWeight = if (revealed.value && (isCorrect || (isSelected && !isCorrect))) FontWeight.Bold else FontWeight.Medium)
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text all the width left after the badge, the spacer and any
                // icon.
                Text(text, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                // At most one icon shows: a check on the correct option, a cross on a wrongly
                // chosen one, and none before reveal.
                if (revealed.value && isCorrect) {
                    Icon(Icons.Default.Check, null, tint = green, modifier = Modifier.size(22.dp))
                } else if (revealed.value && isSelected && !isCorrect) {
                    Icon(Icons.Default.Close, null, tint = red, modifier = Modifier.size(22.dp))
                }
            }
        }
    }
}
