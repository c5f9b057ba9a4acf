package com.lannolor.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lannolor.app.data.Question
import com.lannolor.app.data.Quiz
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.components.ForgeCard
import com.lannolor.app.ui.components.PressGlowButton
import com.lannolor.app.ui.theme.spaceGrotesk

@Composable
fun CatalogScreen(vm: AppViewModel, nav: NavHostController) {
    LaunchedEffect(Unit) { vm.ensureHomeLoaded() }
    val data = vm.homeData
    val questionCounts = remember(data) { mutableStateOf(data?.questionCounts.orEmpty()) }
    val quizzes = data?.quizzes.orEmpty()
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text("Quizzes", fontFamily = spaceGrotesk, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp)) }
        if (quizzes.isEmpty()) {
            item { Text("No quizzes yet — make one with Create.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(quizzes, key = { it.id }) { quiz ->
            ForgeCard(Modifier.fillMaxWidth().clickable(onClick = OpenAttemptForQuizCard(nav, quiz))) {
                QuizCardContent(quiz, questionCounts)()
            }
        }
    }
}

@Composable
fun QuizDetailScreen(vm: AppViewModel, nav: NavHostController, quizId: String) {
    var loaded by remember { mutableStateOf<Pair<Quiz?, List<Question>>?>(null) }
    LaunchedEffect(quizId) { loaded = vm.loadQuiz(quizId) }
    val quiz = loaded?.first ?: return
    Column(
        Modifier.fillMaxSize().statusBarsPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(quiz.title, fontFamily = spaceGrotesk, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("${quiz.category} · ${quiz.difficulty} · ${quiz.status}", color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (quiz.description.isNotBlank()) Text(quiz.description)
        if (quiz.tags.isNotBlank()) Text("Tags: ${quiz.tags}", fontSize = 12.sp)
        Text("${loaded?.second?.size ?: 0} questions · ${quiz.attemptsCount} attempts · average ${quiz.averageScore.toInt()}%")
        PressGlowButton(onClick = OpenAttemptForQuiz(nav, quiz), modifier = Modifier.fillMaxWidth()) { Text("Play") }
        OutlinedButton(onClick = { nav.navigate("builder?quizId=${quiz.id}") }, modifier = Modifier.fillMaxWidth()) { Text("Edit") }
    }
}
