/*
 * Captures a stat's arguments and on invoke forwards them with the Composer and flags to
 * restartResultStat; color precedes modifier here, unlike the titled-text holder.
 */
package com.lannolor.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class ResultStatRestart(
  val title: String,
  val subtitle: String,
  val color: Long,
  val modifier: Modifier,
  val changed: Int,
  val defaultMask: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, flags: Int) {
      restartResultStat(
        title,
        subtitle,
        color,
        modifier,
        changed,
        defaultMask,
        composer,
        flags,
      )
  }
}
