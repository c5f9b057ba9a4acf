/*
 * Export turns each row of the four tables into an object mapping column name to text. Restore
 * parses all the input first. Then, inside one transaction, it empties and refills the tables in
 * the listed order, so any exception rolls every table back.
 */
package com.lannolor.app.util

import android.content.ContentValues
import androidx.core.database.sqlite.transaction
import com.lannolor.app.data.QuizRepository
import org.json.JSONArray
import org.json.JSONObject

/** The whole database as JSON: the profile, every quiz with its questions, every attempt. */
object BackupManager {
    private val tables = listOf("profiles", "quizzes", "questions", "attempts")

    fun export(repo: QuizRepository): String = JSONObject().apply {
        tables.forEach { table ->
            put(table, JSONArray().apply {
                // Every value is read with getString, so numbers are stored as text.
                repo.readableDatabase.rawQuery("SELECT * FROM $table", null).use { c ->
                    while (c.moveToNext()) put(JSONObject().apply { for (i in 0 until c.columnCount) put(c.getColumnName(i), c.getString(i)) })
                }
            })
        }
    }.toString()

    /** Replaces the data with the backup's; content that is no such backup throws and changes nothing. */
    fun restore(content: String, repo: QuizRepository) {
        val json = JSONObject(content)
        repo.writableDatabase.transaction {
            tables.forEach { table ->
                val rows = json.getJSONArray(table)
                delete(table, null, null)
                for (i in 0 until rows.length()) {
                    val row = rows.getJSONObject(i)
                    insertOrThrow(table, null, ContentValues().apply { row.keys().forEach { put(it, row.getString(it)) } })
                }
            }
        }
    }
}
