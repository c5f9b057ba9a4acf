/*
 * Plays quizzes end to end from three starting points: the catalog, the dashboard's detail screen,
 * and a run cut short by a time limit. Each test checks the saved attempt, the XP and level, and
 * how many sounds were made. A ShadowMediaPlayer listener counts every MediaPlayer created, so
 * each answer sound and the win add one to sounds.
 */
package com.lannolor.app

import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer

class PlayTest : AppTest() {
    private val sounds = mutableListOf<Int>()

    @Before
    fun profile() {
        repo.createProfile("Ada")
        ShadowMediaPlayer.setCreateListener { _, _ -> sounds += 1 }
    }

    @Test
    fun aQuizFromTheCatalogIsPlayedAndItsAttemptSaved() {
        val quiz = quiz("Physics")
        start()
        click("Quizzes")
        click("Physics")
        waitFor("2 questions")
        click("Start")
        click("right0")
        waitFor("+10 XP")
        click("wrong0") // a revealed question takes no second pick
        click("Next")
        click("wrong1")
        click("right1") // ignored as well
        click("Finish")
        waitFor("2 questions | 1 attempts") // back on the catalog, loaded again
        val attempt = repo.attempts(1).single()
        assertEquals(listOf(quiz.id, "1", "2"), listOf(attempt.quizId, "${attempt.correctAnswers}", "${attempt.totalQuestions}"))
        // One right answer of two is worth 10 XP.
        assertEquals(10, repo.profile()!!.xp)
        assertEquals(2, sounds.size) // one right and one wrong answer; 50% plays no win
        click("Home")
        waitFor("+10 XP today")
    }

    @Test
    fun aQuizOpensFromTheDashboardDetailAndPlaysToItsLevelUp() {
        quiz("Physics")
        // 90 XP plus two right answers at 10 each reaches 110, past the 100 needed for level 2.
        repo.updateProfile(repo.profile()!!.copy(xp = 90))
        start()
        click("Physics")
        waitFor("Science · Easy · published")
        click("Play")
        click("Start")
        waitFor("Question 1 of 2")
        click("right0")
        click("Next")
        click("right1")
        click("Finish")
        waitFor("2 questions · 1 attempts · average 100%") // back on the detail, loaded again
        click("Home")
        waitFor("Level 2")
        assertEquals(listOf(110, 2), repo.profile()!!.let { listOf(it.xp, it.level) })
        assertEquals(3, sounds.size) // two right answers and the win
    }

    @Test
    fun runningOutOfTimeFinishesTheQuiz() {
        quiz("Physics", timeLimitSec = 5)
        start()
        click("Quizzes")
        click("Physics")
        waitFor("Time limit: 5 s")
        click("Start")
        click("right0")
        // Moves the Compose clock a second past the 5 s limit. No Finish tap follows, so the saved
        // attempt comes from the timeout and counts only the answer given.
        rule.mainClock.advanceTimeBy(6_000)
        rule.waitUntil(10_000) { repo.attempts(1).isNotEmpty() }
        assertEquals(1, repo.attempts(1).single().correctAnswers)
    }
}
