package com.lannolor.app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.database.sqlite.transaction

/** The app's database. Every call blocks. */
class QuizRepository(context: Context) : SQLiteOpenHelper(context, "lannolor.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE profiles(id INTEGER PRIMARY KEY, name TEXT NOT NULL, xp INTEGER NOT NULL, level INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE quizzes(id TEXT PRIMARY KEY, title TEXT NOT NULL, category TEXT NOT NULL, difficulty TEXT NOT NULL, tags TEXT NOT NULL, description TEXT NOT NULL, timeLimitSec INTEGER NOT NULL, status TEXT NOT NULL)")
        db.execSQL("CREATE TABLE questions(id INTEGER PRIMARY KEY, quizId TEXT NOT NULL, questionText TEXT NOT NULL, optionA TEXT NOT NULL, optionB TEXT NOT NULL, optionC TEXT NOT NULL, optionD TEXT NOT NULL, correctOption TEXT NOT NULL, position INTEGER NOT NULL, flagged INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE attempts(id INTEGER PRIMARY KEY, profileId INTEGER NOT NULL, quizId TEXT NOT NULL, correctAnswers INTEGER NOT NULL, totalQuestions INTEGER NOT NULL, timeTakenSeconds INTEGER NOT NULL, attemptedAt INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private fun <T> query(sql: String, vararg args: String, row: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args).use { c -> buildList { while (c.moveToNext()) add(row(c)) } }

    fun profile(): Profile? =
        query("SELECT id, name, xp, level FROM profiles ORDER BY id LIMIT 1") { Profile(it.getLong(0), it.getString(1), it.getInt(2), it.getInt(3)) }.firstOrNull()

    fun createProfile(name: String): Profile? {
        writableDatabase.insertOrThrow("profiles", null, ContentValues().apply { put("name", name); put("xp", 0); put("level", 1) })
        return profile()
    }

    fun updateProfile(p: Profile) {
        writableDatabase.update("profiles", ContentValues().apply { put("xp", p.xp); put("level", p.level) }, "id = ?", arrayOf("${p.id}"))
    }

    /** Every quiz, or the one with [id]; recently played first, then newest. */
    fun quizzes(id: String? = null): List<Quiz> = query(
        "SELECT q.id, q.title, q.category, q.difficulty, q.tags, q.description, q.timeLimitSec, q.status, COUNT(a.id), " +
            "COALESCE(AVG(a.correctAnswers * 100.0 / MAX(a.totalQuestions, 1)), 0) FROM quizzes q LEFT JOIN attempts a ON a.quizId = q.id " +
            (if (id != null) "WHERE q.id = ? " else "") + "GROUP BY q.id ORDER BY MAX(a.attemptedAt) DESC, q.rowid DESC",
        *listOfNotNull(id).toTypedArray(),
    ) { Quiz(it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5), it.getInt(6), it.getString(7), it.getInt(8), it.getFloat(9)) }

    fun questions(quizId: String): List<Question> =
        query("SELECT id, quizId, questionText, optionA, optionB, optionC, optionD, correctOption, position, flagged FROM questions WHERE quizId = ? ORDER BY position", quizId) {
            Question(it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5), it.getString(6), it.getString(7), it.getInt(8), it.getInt(9) != 0)
        }

    fun questionCounts(): Map<String, Int> =
        query("SELECT quizId, COUNT(*) FROM questions GROUP BY quizId") { it.getString(0) to it.getInt(1) }.toMap()

    /** Inserts or replaces the quiz; its questions are replaced by [questions]. */
    fun saveQuiz(quiz: Quiz, questions: List<Question>) = writableDatabase.transaction {
        insertWithOnConflict("quizzes", null, ContentValues().apply {
            put("id", quiz.id); put("title", quiz.title); put("category", quiz.category); put("difficulty", quiz.difficulty)
            put("tags", quiz.tags); put("description", quiz.description); put("timeLimitSec", quiz.timeLimitSec); put("status", quiz.status)
        }, SQLiteDatabase.CONFLICT_REPLACE)
        delete("questions", "quizId = ?", arrayOf(quiz.id))
        questions.forEach { q ->
            insertOrThrow("questions", null, ContentValues().apply {
                put("quizId", q.quizId); put("questionText", q.questionText); put("optionA", q.optionA); put("optionB", q.optionB)
                put("optionC", q.optionC); put("optionD", q.optionD); put("correctOption", q.correctOption); put("position", q.position); put("flagged", q.flagged)
            })
        }
    }

    fun attempts(profileId: Long): List<Attempt> =
        query("SELECT profileId, quizId, correctAnswers, totalQuestions, timeTakenSeconds, attemptedAt FROM attempts WHERE profileId = ? ORDER BY attemptedAt", "$profileId") {
            Attempt(it.getLong(0), it.getString(1), it.getInt(2), it.getInt(3), it.getInt(4), it.getLong(5))
        }

    fun addAttempt(a: Attempt) {
        writableDatabase.insertOrThrow("attempts", null, ContentValues().apply {
            put("profileId", a.profileId); put("quizId", a.quizId); put("correctAnswers", a.correctAnswers)
            put("totalQuestions", a.totalQuestions); put("timeTakenSeconds", a.timeTakenSeconds); put("attemptedAt", a.attemptedAt)
        })
    }
}
