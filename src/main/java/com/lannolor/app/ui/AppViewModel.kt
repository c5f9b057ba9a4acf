package com.lannolor.app.ui

import android.app.Application
import android.media.MediaPlayer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannolor.app.data.Attempt
import com.lannolor.app.data.Question
import com.lannolor.app.data.Quiz
import com.lannolor.app.data.QuizRepository
import com.lannolor.app.logic.XpEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeData(
    val todayCount: Int,
    val totalAttempts: Int,
    val quizzes: List<Quiz>,
    val questionCounts: Map<String, Int>,
    val totalTime: Long,
    val streak: Int,
    val recentBadges: List<String>,
    val weeklyAccuracy: Float,
    val weakAreas: List<String>,
)

class StatsData(val attempts: List<Attempt>, val categories: Map<String, String>, val quizTitles: Map<String, String>)

class AppViewModel(app: Application) : AndroidViewModel(app) {
    @get:JvmName("getApp")
    val application: Application get() = getApplication()
    val repo = QuizRepository(app)
    private val prefs = app.getSharedPreferences("settings", 0)

    /** Sound on or off. */
    val settings = mutableStateOf(prefs.getBoolean("sound", true))
    var profile by mutableStateOf(repo.profile())
        private set
    var homeData by mutableStateOf<HomeData?>(null)
        private set
    var statsData by mutableStateOf<StatsData?>(null)
        private set
    var xpToday by mutableStateOf(0)
        private set

    fun ensureHomeLoaded() {
        if (homeData == null) load()
    }

    fun ensureStatsLoaded() {
        if (statsData == null) load()
    }

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    /** Reads the profile, home and stats data from the database again. */
    fun load() {
        viewModelScope.launch {
            val p = io { repo.profile() }
            val attempts = io { p?.let { repo.attempts(it.id) }.orEmpty() }
            val quizzes = io { repo.quizzes() }
            val counts = io { repo.questionCounts() }
            val now = System.currentTimeMillis()
            val todayKey = XpEngine.dateStr(now)
            val categories = quizzes.associate { it.id to it.category }
            val today = attempts.filter { XpEngine.dateStr(it.attemptedAt) == todayKey }
            val week = attempts.filter { it.attemptedAt >= now - 7 * 86_400_000L }
            val weak = attempts.groupBy { categories[it.quizId] ?: "Other" }
                .filterValues { v -> v.sumOf { it.correctAnswers } * 100 < 60 * v.sumOf { it.totalQuestions } }
            profile = p
            xpToday = today.sumOf { it.correctAnswers } * XpEngine.XP_PER_CORRECT
            homeData = HomeData(
                todayCount = today.size,
                totalAttempts = attempts.size,
                quizzes = quizzes,
                questionCounts = counts,
                totalTime = attempts.sumOf { it.timeTakenSeconds.toLong() },
                streak = XpEngine.currentStreak(attempts.map { XpEngine.dateStr(it.attemptedAt) }.toSet()),
                recentBadges = XpEngine.badges(attempts),
                weeklyAccuracy = week.sumOf { it.correctAnswers }.toFloat() / week.sumOf { it.totalQuestions }.coerceAtLeast(1),
                weakAreas = weak.keys.toList(),
            )
            statsData = StatsData(attempts, categories, quizzes.associate { it.id to it.title })
        }
    }

    suspend fun createProfile(name: String) {
        profile = io { repo.createProfile(name) }
        load()
    }

    suspend fun loadQuiz(id: String): Pair<Quiz?, List<Question>> = io { repo.quizzes(id).firstOrNull() to repo.questions(id) }

    suspend fun saveQuiz(quiz: Quiz, questions: List<Question>) {
        io { repo.saveQuiz(quiz, questions) }
        load()
    }

    /** Saves the attempt; the profile gains the XP of its right answers and its level follows. */
    suspend fun submitAttempt(quizId: String, correct: Int, total: Int, seconds: Int) {
        val p = profile ?: return
        io {
            repo.addAttempt(Attempt(p.id, quizId, correct, total, seconds, System.currentTimeMillis()))
            val xp = p.xp + correct * XpEngine.XP_PER_CORRECT
            repo.updateProfile(p.copy(xp = xp, level = XpEngine.levelFor(xp)))
        }
        load()
    }

    fun setSound(on: Boolean) {
        settings.value = on
        prefs.edit().putBoolean("sound", on).apply()
    }

    fun play(sound: Int) {
        MediaPlayer.create(application, sound)?.run {
            setOnCompletionListener { it.release() }
            start()
        }
    }
}
