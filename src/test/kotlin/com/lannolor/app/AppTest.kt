/*
 * Base for the screen tests. Each subclass seeds the database through a QuizRepository, calls
 * start to launch MainActivity, drives the UI by its visible text, and then checks both the screen
 * and the repository. The Compose rule is empty because the activity comes from ActivityScenario,
 * and close tears both down after every test. The helpers build quizzes and attempts with fixed,
 * predictable values, and the waiting helpers poll the semantics tree for up to ten seconds before
 * failing with the printed tree.
 */
package com.lannolor.app

import android.app.Application
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lannolor.app.data.Attempt
import com.lannolor.app.data.Question
import com.lannolor.app.data.Quiz
import com.lannolor.app.data.QuizRepository
import com.lannolor.app.ui.AppViewModel
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Seeds the database, starts MainActivity and finds what it shows. A tall screen keeps the lists composed. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
abstract class AppTest {
    /** Effects resume on the test thread, as the app's do on its main thread, not on the thread that ends a read. */
    @get:Rule
    val rule = createEmptyComposeRule(StandardTestDispatcher())
    val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Seeding goes through this repository before start, and close releases it after each test.
     */
    val repo = QuizRepository(app)
    lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Runs before each test, since JUnit makes a new instance per test. Clearing the cached
     * factory and FileProvider's path cache makes both rebuild against the current test's
     * Application.
     */
    init {
        // Robolectric keeps statics across a class's tests: lifecycle's factory holds the first test's
        // Application, and FileProvider its data folder
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    fun start() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun close() {
        // A test that fails before start, or never calls it, leaves scenario unset.
        if (::scenario.isInitialized) scenario.close()
        repo.close()
    }

    fun vm(): AppViewModel {
        // onActivity runs its block on the main thread before returning, so vm is assigned by the
        // time it is read. The provider hands back the activity's existing AppViewModel rather
        // than a new one.
        lateinit var vm: AppViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[AppViewModel::class.java] }
        return vm
    }

    /** A quiz whose right answer is always "a". */
    fun quiz(title: String, category: String = "Science", questions: Int = 2, timeLimitSec: Int = 0): Quiz {
        // The id is the title's letters lowercased, so "Maths, basic" becomes "mathsbasic". Two
        // titles with the same letters get the same id.
        val quiz = Quiz(title.lowercase().filter { it.isLetter() }, title, category, "Easy", "", "", timeLimitSec, "published")
        // The texts right<n> and wrong<n> are what the play tests tap to answer right or wrong.
        // Positions run from 0 to questions - 1.
        repo.saveQuiz(quiz, (0 until questions).map { Question("", quiz.id, "Q$it of $title", "right$it", "wrong$it", "", "", "a", it, false) })
        return quiz
    }

    /**
     * Needs a profile first, since it takes the profile's id. Every attempt lasts 30 seconds, and
     * daysAgo steps back whole 86,400,000 ms days from now; the Long multiply keeps large values
     * from overflowing.
     */
    fun attempt(quiz: Quiz, correct: Int, total: Int, daysAgo: Int = 0) =
        repo.addAttempt(Attempt(repo.profile()!!.id, quiz.id, correct, total, 30, System.currentTimeMillis() - daysAgo * 86_400_000L))

    /**
     * True when any node in the merged tree matches. With substring set, text inside a longer
     * string also counts.
     */
    fun shown(text: String, substring: Boolean = false) = rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /** Waits for [text]; on a timeout the error holds the screen's tree. */
    fun waitFor(text: String, substring: Boolean = false) = try {
        rule.waitUntil(10_000) { shown(text, substring) }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("'$text' not shown:\n" + rule.onRoot().printToString(), e)
    }

    /** Waits for [text] and taps its first node. */
    fun click(text: String) {
        waitFor(text)
        // When several nodes carry the text, the first in tree order is tapped.
        rule.onAllNodesWithText(text).onFirst().performClick()
    }
}
