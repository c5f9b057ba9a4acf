package com.lannolor.app.logic

import com.lannolor.app.data.Attempt
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Levels 1..6 by XP, day keys, streaks and badges. */
object XpEngine {
    const val XP_PER_CORRECT = 10
    private val levelXp = listOf(0, 100, 250, 500, 1000, 2000)

    /** The XP at which [level] starts. */
    fun xpForLevel(level: Int): Int = levelXp[(level - 1).coerceIn(0, levelXp.lastIndex)]

    fun levelFor(xp: Int): Int = levelXp.count { xp >= it }.coerceAtLeast(1)

    /** Fraction of the way from the current level's XP to the next level's; 1 at the top level. */
    fun levelProgress(xp: Int): Float {
        val level = levelFor(xp)
        if (level >= levelXp.size) return 1f
        return (xp - xpForLevel(level)).toFloat() / (xpForLevel(level + 1) - xpForLevel(level))
    }

    /** "yyyy-MM-dd" in local time. */
    fun dateStr(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))

    /** Consecutive days in [days] that end today. */
    fun currentStreak(days: Set<String>): Int {
        val cal = Calendar.getInstance()
        var n = 0
        while (dateStr(cal.timeInMillis) in days) {
            n++
            cal.add(Calendar.DAY_OF_YEAR, -1)
        }
        return n
    }

    /** Badges earned by [attempts], newest first. */
    fun badges(attempts: List<Attempt>): List<String> {
        val got = LinkedHashSet<String>()
        val days = mutableSetOf<String>()
        var xp = 0
        for (a in attempts.sortedBy { it.attemptedAt }) {
            got += "First Quiz"
            if (a.totalQuestions > 0 && a.correctAnswers == a.totalQuestions) got += "Perfect Score"
            days += dateStr(a.attemptedAt)
            val cal = Calendar.getInstance().apply { timeInMillis = a.attemptedAt }
            if ((1..2).all { cal.add(Calendar.DAY_OF_YEAR, -1); dateStr(cal.timeInMillis) in days }) got += "3-Day Streak"
            xp += a.correctAnswers * XP_PER_CORRECT
            for (level in 2..levelFor(xp)) got += "Level $level"
        }
        return got.reversed()
    }
}
