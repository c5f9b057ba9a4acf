/*
 * Holds one question's mutable UI fields and converts to and from Question, mapping the correct
 * index 0..3 to letters a to d and back.
 */
package com.lannolor.app.ui.screens

import com.lannolor.app.data.Question

/** Editable question state in the UI; converts to and from [Question]. */
internal class EditableQuestion(
  var text: String = "",
  var opts: MutableList<String> = mutableListOf("", "", "", ""),
  var correct: Int = 0,
  var isTF: Boolean = false,
) {
  /**
   * Missing options become empty and correct is clamped, so 5 gives d and -1 gives a.
   */
  fun toQuestion(quizId: String, position: Int): Question =
    Question(
      "",
      quizId,
      text,
      opts.getOrElse(0) { "" },
      opts.getOrElse(1) { "" },
      opts.getOrElse(2) { "" },
      opts.getOrElse(3) { "" },
      listOf("a", "b", "c", "d")[correct.coerceIn(0, 3)],
      position,
      false,
    )

  companion object {
    // An unknown letter gives -1, raised to 0; blank third and fourth options mark true/false.
    fun from(q: Question) = EditableQuestion(
      text = q.questionText,
      opts = mutableListOf(q.optionA, q.optionB, q.optionC, q.optionD),
      correct = "abcd".indexOf(q.correctOption).coerceAtLeast(0),
      isTF = q.optionC.isBlank() && q.optionD.isBlank(),
    )
  }
}
