/*
 * Captures the title, subtitle, modifier, color and both masks, then on invoke forwards them with
 * the given Composer and flags to restartTitledText in that order.
 */
package com.lannolor.app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class TitledTextRestart(
  val title: String,
  val subtitle: String,
  val modifier: Modifier,
  val color: Long,
  val changed: Int,
  val defaultMask: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, flags: Int) {
      restartTitledText(
        title,
        subtitle,
        modifier,
        color,
        changed,
        defaultMask,
        composer,
        flags,
      )
  }
}
