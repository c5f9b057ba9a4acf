/*
 * Draws a floating, rounded bottom navigation bar with a highlight pill that slides and resizes to
 * sit behind the selected tab. After layout, each tab writes its measured width and x position
 * into two state maps keyed by its index. The selected index then reads those maps to get
 * spring-animated targets for the pill's offset and width. A tap only passes the tab's route to
 * onSelect, so the caller must pass that route back as selectedRoute before the pill and the tab
 * colors move.
 */
package com.lannolor.app.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lannolor.app.ui.theme.indigo

@Composable
fun GlassBottomBar(
    items: List<GlassBarItem>,
    selectedRoute: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // Both maps are empty on the first composition. They are filled by onGloballyPositioned, and
    // those writes trigger a recomposition that reads the real sizes. Entries are keyed by
    // position in items, so entries for indices past a shortened list stay in the maps.
    val itemWidths  = remember { mutableStateMapOf<Int, Dp>() }
    val itemXDp    = remember { mutableStateMapOf<Int, Dp>() }

    // If no item matches selectedRoute, indexOfFirst returns -1, which is coerced to 0. The pill
    // then sits behind the first tab while no tab gets the active colors.
    val selectedIdx = items
        .indexOfFirst { it.route == selectedRoute }
        .coerceAtLeast(0)

    // Falls back to 0.dp until the selected tab has been measured, which keeps the pill hidden
    // (see the check below).
    val targetW = itemWidths[selectedIdx] ?: 0.dp
    val targetX = itemXDp[selectedIdx]    ?: 0.dp

    // Non-bouncy spring that slides the pill to the selected tab
    val pillW by animateDpAsState(targetW, spring(1f, 400f), label = "glassPillWidth")
    // Stiffness is 400 with a damping ratio of 1. Because the first targets are 0.dp, the first
    // measurement animates the pill from the left edge and zero width out to the tab, rather than
    // drawing it in place.
    val pillX by animateDpAsState(targetX, spring(1f, 400f), label = "glassPillOffset")

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // A background luminance below 0.5 counts as a dark theme. For example, pure black has
        // luminance 0, which selects the surface-based glass and the black shadow.
        val isDarkBar     = MaterialTheme.colorScheme.background.luminance() < 0.5f
        val glassBg       = if (isDarkBar) MaterialTheme.colorScheme.surface.copy(alpha = 0.85f) else Color.White.copy(alpha = 0.82f)
        val glassBorder   = if (isDarkBar) indigo.copy(alpha = 0.45f)   else indigo.copy(alpha = 0.28f)
        val barShadow     = if (isDarkBar) Color.Black.copy(alpha = 0.45f) else indigo.copy(alpha = 0.35f)
        Box(
            modifier = Modifier
                .shadow(
                    elevation    = 10.dp,
                    shape        = RoundedCornerShape(28.dp),
                    ambientColor = barShadow,
                    spotColor    = barShadow
                )
                .background(
                    color = glassBg,
                    shape = RoundedCornerShape(28.dp)
                )
                .border(
                    width = 1.dp,
                    color = glassBorder,
                    shape = RoundedCornerShape(28.dp)
                )
                .padding(horizontal = 6.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Sliding pill background
            Box(modifier = Modifier.height(IntrinsicSize.Min)) {
                // The pill is composed only when the selected tab has a measured width greater
                // than zero. Its fillMaxHeight takes the Row's height because the wrapper is sized
                // with IntrinsicSize.Min.
                if (targetW > 0.dp) {
                    // The offset is measured from the wrapper's origin. The Row starts at that
                    // same origin, so the positionInParent values taken inside the Row line up
                    // with it.
                    Box(
                        modifier = Modifier
                            .offset(x = pillX, y = 0.dp)
                            .width(pillW)
                            .fillMaxHeight()
                            .background(
                                color = MaterialTheme.colorScheme.primaryContainer,
                                shape = RoundedCornerShape(22.dp)
                            )
                    )
                }

                // Tab items — pill is BEHIND these in Z-order
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The loop index is the shared key for both measurement maps and for
                    // selectedIdx.
                    items.forEachIndexed { index, entry ->
                        val isActive = entry.route == selectedRoute

                        // Paired with indication = null below, so a tap shows no ripple or press
                        // highlight.
                        val noRipple = remember { MutableInteractionSource() }

                        // onGloballyPositioned comes before padding in the chain, so the recorded
                        // width includes the 14.dp horizontal padding on each side and the pill
                        // covers the whole padded tab.
                        Column(
                            modifier = Modifier
                                .onGloballyPositioned { c ->
                                    itemWidths[index] = with(density) { c.size.width.toDp() }
                                    // positionInParent returns pixels, which are converted with
                                    // the same density as the width.
                                    itemXDp[index]    = with(density) { c.positionInParent().x.toDp() }
                                }
                                .clickable(
                                    interactionSource = noRipple,
                                    indication        = null,
                                    role              = Role.Tab,
                                    onClick           = { onSelect(entry.route) }
                                )
                                .padding(horizontal = 14.dp, vertical = 7.dp),
                            verticalArrangement   = Arrangement.Top,
                            horizontalAlignment   = Alignment.CenterHorizontally
                        ) {
                            // Active tabs use primary and inactive tabs use onSurfaceVariant. The
                            // label below follows the same rule, so icon and text always share a
                            // color.
                            val iconColor = if (isActive) MaterialTheme.colorScheme.primary
                                            else MaterialTheme.colorScheme.onSurfaceVariant
                            Icon(
                                imageVector    = entry.icon,
                                contentDescription = entry.label,
                                modifier       = Modifier.size(21.dp),
                                tint           = iconColor
                            )

                            val labelColor = if (isActive) MaterialTheme.colorScheme.primary
                                             else MaterialTheme.colorScheme.onSurfaceVariant
                            // maxLines = 1 keeps the labels on one line, so tab heights stay
                            // consistent.
                            Text(
                                text          = entry.label,
                                color         = labelColor,
                                fontSize      = 10.sp,
                                maxLines      = 1
                            )
                        }
                    }
                }
            }
        }
    }
}
