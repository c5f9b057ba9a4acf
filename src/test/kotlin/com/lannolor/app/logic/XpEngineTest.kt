/*
 * Tests XpEngine's pure functions without any UI. These are levels and progress from XP, the day
 * streak from a set of date strings, and the badges earned from a list of attempts.
 */
package com.lannolor.app.logic

import com.lannolor.app.data.Attempt
import org.junit.Assert.assertEquals
import org.junit.Test

class XpEngineTest {
    private val day = 86_400_000L
    private val now = System.currentTimeMillis()
    private fun days(vararg ago: Int) = ago.map { XpEngine.dateStr(now - it * day) }.toSet()

    @Test
    fun levelsFollowXpAndProgressRunsToTheNextLevel() {
        // 99 is still level 1 and 1999 is level 5. Level 6 starts at 2000 and is the last, so
        // 50,000 stays at 6.
        assertEquals(listOf(1, 1, 2, 5, 6, 6), listOf(0, 99, 100, 1999, 2000, 50_000).map { XpEngine.levelFor(it) })
        assertEquals(listOf(0, 100, 2000), listOf(1, 2, 6).map { XpEngine.xpForLevel(it) })
        assertEquals(0f, XpEngine.levelProgress(0), 0f)
        assertEquals(0.5f, XpEngine.levelProgress(175), 0f) // halfway from 100 to 250
        // 99 of the 100 XP between levels 1 and 2.
        assertEquals(0.99f, XpEngine.levelProgress(99), 0f)
        assertEquals(1f, XpEngine.levelProgress(2500), 0f) // top level
    }

    @Test
    fun streakCountsConsecutiveDaysEndingToday() {
        assertEquals(3, XpEngine.currentStreak(days(0, 1, 2, 4)))
        assertEquals(1, XpEngine.currentStreak(days(0, 2)))
        // Without today there is no streak, even with two days in a row.
        assertEquals(0, XpEngine.currentStreak(days(1, 2)))
        // Calendar months start at 0, so month 2 is March, and 23:59 local time stays on that day.
        assertEquals("2024-03-05", XpEngine.dateStr(java.util.GregorianCalendar(2024, 2, 5, 23, 59).timeInMillis))
    }

    @Test
    fun badgesComeNewestFirstOnlyWhenEarned() {
        fun attempt(correct: Int, total: Int, daysAgo: Int) = Attempt(1, "q", correct, total, 10, now - daysAgo * day)
        // Attempts five, three and one day ago form no streak. Half marks are not perfect, and a 0
        // of 0 attempt does not count as perfect either.
        assertEquals(listOf("First Quiz"), XpEngine.badges(listOf(attempt(1, 2, 5), attempt(0, 0, 3), attempt(1, 2, 1))))
        assertEquals(
            listOf("Level 2", "3-Day Streak", "Perfect Score", "First Quiz"),
            XpEngine.badges(listOf(attempt(5, 5, 1), attempt(1, 5, 2), attempt(4, 5, 0))),
        )
        // The counts fit 10 XP per right answer: 10 right in the previous case reach 100 for Level
        // 2, and 25 reach 250 for Level 3. Here one attempt earns both level badges.
        assertEquals(listOf("Level 3", "Level 2", "First Quiz"), XpEngine.badges(listOf(attempt(25, 30, 0))))
    }
}
