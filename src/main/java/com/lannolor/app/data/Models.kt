package com.lannolor.app.data

data class Profile(val id: Long, val name: String, val xp: Int, val level: Int)

/** attemptsCount and averageScore (percent) come from the quiz's attempts. */
data class Quiz(
    val id: String,
    val title: String,
    val category: String,
    val difficulty: String,
    val tags: String,
    val description: String,
    val timeLimitSec: Int,
    val status: String,
    val attemptsCount: Int = 0,
    val averageScore: Float = 0f,
)

data class Question(
    val id: String,
    val quizId: String,
    val questionText: String,
    val optionA: String,
    val optionB: String,
    val optionC: String,
    val optionD: String,
    val correctOption: String,
    val position: Int,
    val flagged: Boolean,
)

data class Attempt(
    val profileId: Long,
    val quizId: String,
    val correctAnswers: Int,
    val totalQuestions: Int,
    val timeTakenSeconds: Int,
    val attemptedAt: Long,
)
