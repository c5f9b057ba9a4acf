/*
 * Covers the first start and a seeded dashboard. On first start a blank name is refused, while a
 * trimmed one creates the profile, opens the dashboard, and skips the welcome on the next launch.
 * On the dashboard, the figures and badges are built from seeded attempts and XP in the database.
 */
package com.lannolor.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FirstRunTest : AppTest() {
    @Test
    fun setupMakesTheProfileAndTheNextStartOpensTheDashboard() {
        start()
        waitFor("Welcome to LannoLor")
        click("Start")
        waitFor("Please enter your name")
        // The refused name left no profile behind.
        assertNull(repo.profile())

        // Surrounding spaces are dropped before saving, as the next assertion shows.
        rule.onNodeWithText("Your name").performTextInput("  Ada ")
        click("Start")
        waitFor("Level 1")
        assertEquals("Ada", repo.profile()!!.name)

        scenario.close()
        start()
        waitFor("Level 1")
        assertFalse(shown("Welcome to LannoLor"))
    }

    @Test
    fun dashboardShowsTheDatabaseFiguresAndTheProfileItsBadges() {
        repo.createProfile("Ada")
        val physics = quiz("Physics", questions = 3)
        val history = quiz("History", "History")
        // Three attempts on three consecutive days ending today. One right answer today gives the
        // +10 XP line, Physics at 3 of 3 earns Perfect Score, and the three days give the 3-Day
        // Streak.
        attempt(physics, 1, 3)
        attempt(physics, 3, 3, daysAgo = 1)
        attempt(history, 0, 2, daysAgo = 2)
        repo.updateProfile(repo.profile()!!.copy(xp = 40))
        start()
        waitFor("+10 XP today")
        assertTrue(shown("40 XP") && shown("Science · 3 questions") && shown("History · 2 questions"))
        assertTrue(shown("66%")) // Physics: (33 + 100) / 2
        assertTrue(shown("50%")) // this week: 4 of 8 right
        assertTrue(shown("3")) // streak and attempts
        assertTrue(shown("• History") && !shown("• Science")) // under 60%

        rule.onAllNodes(hasClickAction()).onFirst().performClick() // the person icon
        waitFor("Ada")
        assertTrue(shown("🏅 3-Day Streak") && shown("🏅 Perfect Score") && shown("🏅 First Quiz"))
    }
}
