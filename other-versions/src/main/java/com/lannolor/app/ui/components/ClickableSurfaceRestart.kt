/*
 * Captures each argument of one clickable-surface call and, when invoked with a Composer and an
 * Int, passes all of them plus those two values to restartClickableSurface in declaration order.
 */
package com.lannolor.app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

class ClickableSurfaceRestart(
  val onClick: Function0<Unit>,
  val modifier: Modifier,
  val shape: Shape,
  val containerColor: Long,
  val contentColor: Long,
  val borderColor: Long,
  val enabled: Boolean,
  val content: Function2<Composer, Int, Unit>,
  val changed: Int,
  val defaultMask: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Stores nothing new, so every call forwards the same captured values.
   */
  override fun invoke(composer: Composer, flags: Int) {
      restartClickableSurface(
        onClick,
        modifier,
        shape,
        containerColor,
        contentColor,
        borderColor,
        enabled,
        content,
        changed,
        defaultMask,
        composer,
        flags,
      )
  }
}
