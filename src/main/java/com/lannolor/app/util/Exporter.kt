/*
 * Both exports read a profile's attempts and the quiz list from the repository and write to a
 * fixed file name, so each run replaces the last. The PDF is assembled as text: objects are
 * appended in order while their offsets are recorded for the cross-reference table at the end.
 */
package com.lannolor.app.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.lannolor.app.data.QuizRepository
import com.lannolor.app.logic.XpEngine
import com.lannolor.app.ui.screens.formatHm
import java.io.File

/** Writes a profile's attempts as CSV or a one-page PDF under the cache's exports/ folder, and shares a file. */
object Exporter {
    private fun file(context: Context, name: String) = File(context.cacheDir, "exports").apply { mkdirs() }.resolve(name)

    /**
     * Quotes a field that holds a comma, quote or newline and doubles the quotes inside it: He
     * said "hi" becomes "He said ""hi""".
     */
    private fun csvField(s: String) = if (s.any { it == ',' || it == '"' || it == '\n' }) "\"${s.replace("\"", "\"\"")}\"" else s

    fun exportAttemptsCsv(context: Context, repo: QuizRepository, profileId: Long): File {
        val titles = repo.quizzes().associate { it.id to it.title }
        // Only the quiz title goes through csvField; dates and numbers are written bare, and every
        // row ends with a newline.
        val rows = repo.attempts(profileId).joinToString("") { a ->
            listOf(
                XpEngine.dateStr(a.attemptedAt), csvField(titles[a.quizId] ?: a.quizId), a.correctAnswers, a.totalQuestions,
                a.correctAnswers * 100 / a.totalQuestions.coerceAtLeast(1), a.timeTakenSeconds,
            ).joinToString(",", postfix = "\n")
        }
        return file(context, "attempts.csv").apply { writeText("date,quiz,correct,questions,percent,seconds\n$rows") }
    }

    fun exportStatsPdf(context: Context, repo: QuizRepository, profileId: Long): File {
        val attempts = repo.attempts(profileId)
        val categories = repo.quizzes().associate { it.id to it.category }
        fun accuracy(correct: Int, total: Int) = "${correct * 100 / total.coerceAtLeast(1)}%"
        val lines = listOf(
            "LannoLor statistics",
            "Attempts: ${attempts.size}",
            "Accuracy: ${accuracy(attempts.sumOf { it.correctAnswers }, attempts.sumOf { it.totalQuestions })}",
            "Time: ${formatHm(attempts.sumOf { it.timeTakenSeconds.toLong() })}",
        ) + attempts.groupBy { categories[it.quizId] ?: "Other" }.map { (category, list) ->
            "$category: ${accuracy(list.sumOf { it.correctAnswers }, list.sumOf { it.totalQuestions })}"
        }
        // One page of Helvetica text lines; PdfDocument is not used so the bytes stay plain ASCII.
        val text = lines.joinToString(" ") { line ->
            "(" + line.map { if (it.code in 32..126) it else '?' }.joinToString("").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") '"
        }
        // Sets 12 pt Helvetica with 16 pt leading at 50,810 on an A4 page; because ' moves down
        // first, the first line sits at 794.
        val stream = "BT /F1 12 Tf 16 TL 50 810 Td $text ET"
        // Object numbers come from list position, so references such as 2 0 R depend on this
        // order.
        val objects = listOf(
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
            "<</Length ${stream.length}>>\nstream\n$stream\nendstream",
        )
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = pdf.length
        // Entry 0 is the free-list head, and Size counts it, so five objects give 6.
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append("${it.toString().padStart(10, '0')} 00000 n \n") }
        pdf.append("trailer\n<</Size ${objects.size + 1}/Root 1 0 R>>\nstartxref\n$xref\n%%EOF\n")
        return file(context, "stats.pdf").apply { writeText(pdf.toString()) }
    }

    fun share(context: Context, file: File, mime: String) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        // The grant lets the receiving app read the file through the content URI.
        val send = Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK allows starting from a context that is not an activity.
        context.startActivity(Intent.createChooser(send, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
