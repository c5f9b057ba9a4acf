/*
 * Runs one quiz attempt as three phases: an info page, the question loop, then a spinner while the
 * result is saved. QuizScreen keeps all state in remembered holders and passes those same holders
 * to optionClick and nextQuestion, so both change what the screen reads. A pick reveals the
 * question and records the answer by question id. The next step either advances the index or,
 * after the last question, counts right answers from that map, submits on the view model's scope
 * and pops back. A positive time limit adds a countdown that forces that final submit when it
 * reaches zero.
 */
package com.lannolor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.lannolor.app.R
import com.lannolor.app.data.Question
import com.lannolor.app.data.Quiz
import com.lannolor.app.logic.XpEngine
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.components.PressGlowButton
import com.lannolor.app.ui.theme.green
import com.lannolor.app.ui.theme.red
import com.lannolor.app.ui.theme.spaceGrotesk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun QuizScreen(vm: AppViewModel, nav: NavHostController, quizId: String) {
    var loaded by remember { mutableStateOf<Pair<Quiz?, List<Question>>?>(null) }
    // Runs again only when quizId changes; until it completes, loaded stays null.
    LaunchedEffect(quizId) { loaded = vm.loadQuiz(quizId) }
    // While nothing is loaded, or the loaded quiz is null, the screen returns here and draws
    // nothing.
    val quiz = loaded?.first ?: return
    val questions = loaded?.second.orEmpty()
    val phase = remember { mutableStateOf(Phase.INFO) }
    val current = remember { mutableStateOf(0) }
    val revealed = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<String?>(null) }
    val answers = remember { mutableStateOf(mapOf<String, String?>()) }
    val lastCorrect = remember { mutableStateOf<Boolean?>(null) }
    val runScore = remember { mutableStateOf(0) }
    val xpPopup = remember { mutableStateOf<Int?>(null) }
    var startTime by remember { mutableStateOf(0L) }
    // Seeded from the quiz's limit once it is loaded, then decremented once a second by the
    // countdown below.
    var remaining by remember { mutableStateOf(quiz.timeLimitSec) }
    // Work launched here belongs to the view model rather than this composable, so it keeps
    // running after the screen leaves.
    val scope = vm.viewModelScope
    val page = Modifier.fillMaxSize().statusBarsPadding().padding(16.dp)

    when (phase.value) {
        Phase.INFO -> Column(page, verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(quiz.title, fontFamily = spaceGrotesk, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text("${questions.size} questions")
            Text(if (quiz.timeLimitSec > 0) "Time limit: ${quiz.timeLimitSec} s" else "No time limit")
            // startTime is stamped on this press, so the reported duration leaves out time spent
            // on the info page.
            PressGlowButton(onClick = {
                startTime = System.currentTimeMillis()
                phase.value = Phase.PLAYING
            }, modifier = Modifier.fillMaxWidth()) { Text("Start") }
        }
        Phase.PLAYING -> {
            if (quiz.timeLimitSec > 0) {
                // Starts once when PLAYING enters composition and is cancelled when it leaves, for
                // example when the phase becomes SUBMITTING.
                LaunchedEffect(Unit) {
                    while (remaining > 0) {
                        delay(1000)
                        remaining--
                    }
                    // Jumping to the last index makes nextQuestion take its submit branch instead
                    // of advancing, whatever question was showing; unanswered questions simply
                    // have no entry in answers.
                    current.value = questions.lastIndex
                    nextQuestion(questions, current, revealed, selected, startTime, scope, phase, vm, quiz, nav, answers)
                }
            }
            // Read from current on every recomposition, so advancing the index swaps the question
            // shown.
            val q = questions[current.value]
            // Blank options are dropped, so a question with only optionA and optionB filled shows
            // two rows; the keys a to d are what optionClick compares with correctOption.
            val options = listOf("a" to q.optionA, "b" to q.optionB, "c" to q.optionC, "d" to q.optionD).filter { it.second.isNotBlank() }
            val optionItem = OptionItem(options, q, selected, revealed, questions, vm, scope, current, answers, vm.settings, lastCorrect, runScore, xpPopup)
            LazyColumn(page, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item {
                    Row {
                        // current is zero-based, so index 0 shows as Question 1.
                        Text("Question ${current.value + 1} of ${questions.size}", Modifier.weight(1f), MaterialTheme.colorScheme.onSurfaceVariant)
                        if (quiz.timeLimitSec > 0) Text("⏱ $remaining s   ")
                        Text("Score: ${runScore.value}", fontWeight = FontWeight.Bold)
                    }
                }
                item { Text(q.questionText, fontSize = 20.sp, fontWeight = FontWeight.SemiBold) }
                items(options.size) { optionItem(this, it) }
                // The verdict and the next button appear only after a pick, so a question cannot
                // be passed over unanswered except by the timer.
                if (revealed.value) {
                    item {
                        Row {
                            // lastCorrect is nullable, so it is compared with true rather than
                            // used directly as a condition.
                            Text(if (lastCorrect.value == true) "Correct!" else "Wrong", Modifier.weight(1f), if (lastCorrect.value == true) green else red)
                            // Shown only while xpPopup holds a value; optionClick clears it 1.5 s
                            // after a right answer.
                            xpPopup.value?.let { Text("+$it XP", color = green, fontWeight = FontWeight.Bold) }
                        }
                    }
                    item { NextButtonItem(questions, current, revealed, selected, startTime, scope, phase, vm, quiz, nav, answers)(this) }
                }
            }
        }
        // Shown from the moment nextQuestion starts saving until it pops the back stack.
        Phase.SUBMITTING -> Box(page, contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
}

/** The first pick on a question reveals it and records the answer; a revealed question takes no second pick. */
internal fun optionClick(
    opt: String,
    questions: List<Question>,
    vm: AppViewModel,
    scope: CoroutineScope,
    revealed: MutableState<Boolean>,
    selected: MutableState<String?>,
    current: MutableState<Int>,
    answers: MutableState<Map<String, String?>>,
    settings: MutableState<Boolean>,
    lastCorrect: MutableState<Boolean?>,
    runScore: MutableState<Int>,
    xpPopup: MutableState<Int?>,
): () -> Unit = {
    if (!revealed.value) {
        // Reads the question at click time through current, not one captured when the lambda was
        // built.
        val q = questions[current.value]
        val right = opt == q.correctOption
        selected.value = opt
        // Once set, later taps on the same question fall through the guard above.
        revealed.value = true
        // Assigns a new map so Compose sees the change; nextQuestion counts the score from this
        // map, not from runScore.
        answers.value += q.id to opt
        lastCorrect.value = right
        if (right) {
            runScore.value++
            xpPopup.value = XpEngine.XP_PER_CORRECT
            scope.launch {
                delay(1500)
                xpPopup.value = null
            }
        }
        // settings gates every sound; when it is false nothing is played.
        if (settings.value) vm.play(if (right) R.raw.sound_correct else R.raw.sound_wrong)
    }
}

/** The next question; after the last, the attempt is saved and the screen goes back. */
internal fun nextQuestion(
    questions: List<Question>,
    current: MutableState<Int>,
    revealed: MutableState<Boolean>,
    selected: MutableState<String?>,
    startTime: Long,
    scope: CoroutineScope,
    phase: MutableState<Phase>,
    vm: AppViewModel,
    quiz: Quiz,
    nav: NavHostController,
    answers: MutableState<Map<String, String?>>,
) {
    // True below the last index: with 5 questions, index 2 advances to 3, while index 4 submits
    // the attempt.
    if (current.value < questions.size - 1) {
        // Resetting revealed and selected lets the new question accept a pick.
        current.value++
        revealed.value = false
        selected.value = null
        return
    }
    // Switching phase first shows the spinner and removes the question list, so no further clicks
    // reach this path.
    phase.value = Phase.SUBMITTING
    // Counts questions whose recorded answer equals correctOption; a question never answered has
    // no entry to match.
    val correct = questions.count { answers.value[it.id] == it.correctOption }
    scope.launch {
        // Whole seconds by integer division, so 65 400 ms since Start gives 65.
        vm.submitAttempt(quiz.id, correct, questions.size, ((System.currentTimeMillis() - startTime) / 1000).toInt())
        // A 60% pass mark in integer form: 3 of 5 gives 300 ≥ 300 and plays the win sound, 2 of 5
        // gives 200 and does not.
        if (vm.settings.value && correct * 100 >= 60 * questions.size) vm.play(R.raw.sound_win)
        // Runs only after submitAttempt returns, so the screen leaves once the attempt has been
        // saved.
        nav.popBackStack()
    }
}
