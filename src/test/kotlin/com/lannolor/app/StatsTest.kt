/*
 * Checks the stats screen against two seeded attempts: Maths, basic at 2 of 4 today, and History
 * at 3 of 4 ten days ago. It covers the figures for each range, the per-day list, and both
 * exports. Export reads the shared file back through the content resolver, using the URI inside
 * the started chooser. That way it tests the share intent and the file provider as well as the
 * file's contents.
 */
package com.lannolor.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.lannolor.app.logic.XpEngine
import com.lannolor.app.ui.screens.formatDateStr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StatsTest : AppTest() {
    @Before
    fun attempts() {
        repo.createProfile("Ada")
        attempt(quiz("Maths, basic", "Maths", questions = 4), 2, 4)
        attempt(quiz("History", "History", questions = 4), 3, 4, daysAgo = 10)
        start()
        click("Stats")
    }

    /** Runs an export from the menu; the chooser carries the file's content URI. */
    private fun export(item: String): String {
        rule.onNodeWithContentDescription("Export").performClick()
        click(item)
        val chooser = shadowOf(app).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.lannolor.app.fileprovider", uri.authority)
        return app.contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() }
    }

    @Test
    fun figuresFollowTheRangeAndTheChosenDay() {
        waitFor("5 of 8 answers right")
        // All time is 5 of 8 right, which is 62.5% and shows as 62%.
        assertTrue(shown("62%") && shown("Maths") && shown("History"))
        click("This Week")
        waitFor("2 of 4 answers right")
        assertTrue(shown("50%") && !shown("History"))
        // A 30-second attempt shows as 0m.
        assertTrue(shown("Maths, basic: 1 attempts · best 50% · 0m")) // today, chosen by default
        // Taps the label of the day ten days back, built with the same formatting the screen uses.
        click(formatDateStr(XpEngine.dateStr(System.currentTimeMillis() - 10 * 86_400_000L)))
        waitFor("History: 1 attempts · best 75% · 0m") // the day picker ignores the range
    }

    @Test
    fun csvExportHoldsARowAnAttempt() {
        waitFor("5 of 8 answers right")
        val rows = export("Export CSV").trim().lines()
        assertEquals("date,quiz,correct,questions,percent,seconds", rows[0])
        // Each row's date is cut off first. The quiz name holding a comma is quoted, and the sort
        // puts the Maths row first, since false orders before true.
        assertEquals(listOf("\"Maths, basic\",2,4,50,30", "History,3,4,75,30"), rows.drop(1).map { it.substringAfter(',') }.sortedBy { it.startsWith("History") })
    }

    @Test
    fun pdfExportHoldsTheFigures() {
        waitFor("5 of 8 answers right")
        val pdf = export("Export PDF")
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.trimEnd().endsWith("%%EOF"))
        // The figures appear as PDF literal strings, inside parentheses.
        listOf("(Attempts: 2)", "(Accuracy: 62%)", "(Maths: 50%)", "(History: 75%)").forEach { assertTrue(it, it in pdf) }
    }
}
