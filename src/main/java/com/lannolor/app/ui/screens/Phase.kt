/*
 * Internal enum of three phase values: INFO, PLAYING and SUBMITTING.
 */
package com.lannolor.app.ui.screens

internal enum class Phase { INFO, PLAYING, SUBMITTING }
