/*
 * Per-piece numbers for one confetti piece; private, so only this file uses it.
 */
package com.lannolor.app.ui.components

private data class FallingConfetti(
  val startX: Float,
  val delay: Float,
  val duration: Float,
  val sway: Float,
  val size: Float,
  val strip: Boolean,
  val colorIndex: Int,
)
