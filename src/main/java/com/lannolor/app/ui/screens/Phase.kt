package com.lannolor.app.ui.screens

private enum class Phase { INFO, PLAYING, SUBMITTING }
