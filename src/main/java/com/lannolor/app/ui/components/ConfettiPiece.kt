/*
 * Holds one confetti piece's angle, speed, strip flag and colour index as a file-private data
 * class with value equality.
 */
package com.lannolor.app.ui.components

private data class ConfettiPiece(val angle: Int, val speed: Float, val strip: Boolean, val colorIndex: Int)
