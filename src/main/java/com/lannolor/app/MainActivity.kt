package com.lannolor.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.lannolor.app.ui.AppViewModel
import com.lannolor.app.ui.components.GlassBarItem
import com.lannolor.app.ui.components.GlassBottomBar
import com.lannolor.app.ui.screens.AdminScreen
import com.lannolor.app.ui.screens.CatalogScreen
import com.lannolor.app.ui.screens.DashboardScreen
import com.lannolor.app.ui.screens.ProfileScreen
import com.lannolor.app.ui.screens.QuizBuilderScreen
import com.lannolor.app.ui.screens.QuizDetailScreen
import com.lannolor.app.ui.screens.QuizScreen
import com.lannolor.app.ui.screens.SetupScreen
import com.lannolor.app.ui.screens.StatsScreen
import com.lannolor.app.ui.theme.LannoLorTheme

object Routes {
    fun attempt(quizId: String) = "attempt/$quizId"
}

private val barItems = listOf(
    GlassBarItem("home", "Home", Icons.Default.Home),
    GlassBarItem("catalog", "Quizzes", Icons.Default.List),
    GlassBarItem("builder", "Create", Icons.Default.Add),
    GlassBarItem("stats", "Stats", Icons.Default.BarChart),
)

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LannoLorTheme {
                val vm: AppViewModel = viewModel()
                val nav = rememberNavController()
                val entry by nav.currentBackStackEntryAsState()
                Scaffold(bottomBar = {
                    GlassBottomBar(barItems, entry?.destination?.route.orEmpty().substringBefore("?"), { route ->
                        nav.navigate(route) {
                            popUpTo("home")
                            launchSingleTop = true
                        }
                    })
                }) { padding ->
                    NavHost(nav, "home", Modifier.padding(padding)) {
                        composable("home") { DashboardScreen(vm, nav) }
                        composable("setup") { SetupScreen(vm, nav) }
                        composable("profile") { ProfileScreen(vm) }
                        composable("admin") { AdminScreen(vm) }
                        composable("catalog") { CatalogScreen(vm, nav) }
                        composable("quiz_detail/{quizId}") { QuizDetailScreen(vm, nav, it.arguments?.getString("quizId").orEmpty()) }
                        composable(Routes.attempt("{quizId}")) { QuizScreen(vm, nav, it.arguments?.getString("quizId").orEmpty()) }
                        composable("builder?quizId={quizId}", listOf(navArgument("quizId") { nullable = true })) {
                            QuizBuilderScreen(vm, nav, it.arguments?.getString("quizId"))
                        }
                        composable("stats") { StatsScreen(vm, nav) }
                    }
                }
            }
        }
    }
}
