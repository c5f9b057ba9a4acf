/*
 * Drives the quiz builder against a fresh profile and checks what reaches the database. It covers
 * a published quiz with its tags and two question kinds, the validation message for each missing
 * piece of a draft, and an edit that keeps the quiz's id. Fields are found by their label text,
 * and results are read back through the repository, not only from the screen.
 */
package com.lannolor.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class BuilderTest : AppTest() {
    @Before
    fun profile() {
        repo.createProfile("Ada")
    }

    /**
     * Takes the last node with the label, so after Add question the newest question's fields are
     * the ones filled.
     */
    private fun type(label: String, text: String) = rule.onAllNodesWithText(label).onLast().performTextInput(text)

    @Test
    fun publishedQuizShowsOnTheDashboardWithItsQuestions() {
        start()
        click("Create")
        waitFor("Create Quiz")
        type("Title", "Capitals")
        // Replaced rather than typed into, so any text already in the Category field does not stay
        // in front of Geography.
        rule.onNodeWithText("Category").performTextReplacement("Geography")
        click("Hard")
        // The padded tag and its exact repeat end up as the single tag europe: added tags are
        // trimmed, and a duplicate is not kept twice.
        type("Tag", " europe ")
        click("Add")
        type("Tag", "europe")
        click("Add")
        type("Question text", "Capital of France?")
        listOf("Paris", "Lyon", "Nice", "Lille").forEachIndexed { i, o -> type("Option ${"ABCD"[i]}", o) }
        click("Add question")
        waitFor("Question 2")
        // Only the second question's toggle is switched. Its stored options show it became
        // True/False, with option C left empty.
        rule.onAllNodesWithText("Multiple choice").onLast().performClick()
        type("Question text", "Berlin is in Germany")
        click("Publish")

        waitFor("Geography · 2 questions")
        val quiz = repo.quizzes().single()
        assertEquals(listOf("Capitals", "Hard", "europe", "published"), listOf(quiz.title, quiz.difficulty, quiz.tags, quiz.status))
        val questions = repo.questions(quiz.id)
        assertEquals(listOf("Paris", "True"), questions.map { it.optionA })
        assertEquals(listOf(0, 1), questions.map { it.position })
        assertTrue(questions[1].optionC.isEmpty())
    }

    @Test
    fun saveDraftReportsWhatIsMissingAndSavesNothing() {
        start()
        click("Create")
        // Each Save Draft reports the first thing still missing, in this order: title, question
        // text, a blank option, then no questions once the only one is removed.
        click("Save Draft")
        waitFor("Give the quiz a title")
        type("Title", "Capitals")
        click("Save Draft")
        waitFor("Question 1 has no text")
        type("Question text", "Capital of France?")
        click("Save Draft")
        waitFor("Question 1 has a blank option")
        click("Remove")
        click("Save Draft")
        waitFor("Add at least one question")
        assertTrue(repo.quizzes().isEmpty())
    }

    @Test
    fun editingKeepsTheIdAndSavesTheChange() {
        val quiz = quiz("Physics")
        start()
        click("Physics")
        click("Edit")
        waitFor("Q0 of Physics")
        rule.onNodeWithText("Q0 of Physics").performTextReplacement("What is a volt?")
        click("Save Draft")
        // Polls the database, not the screen, until the edit is stored as a draft.
        rule.waitUntil(10_000) { repo.quizzes().single().status == "draft" }
        assertEquals(quiz.id, repo.quizzes().single().id)
        assertEquals(listOf("What is a volt?", "Q1 of Physics"), repo.questions(quiz.id).map { it.questionText })
    }
}
