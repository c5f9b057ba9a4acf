/*
 * Restarts an animatable at 0 and runs it linearly to 1 over 3000 ms, suspending until done.
 */
package com.lannolor.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun confettiProgress(p: Animatable<Float, AnimationVector1D>) {
  // Snapping first means a prior run that ended at 1 still replays from 0.
  p.snapTo(0f)
  p.animateTo(1f, tween(3000, easing = LinearEasing))
}
