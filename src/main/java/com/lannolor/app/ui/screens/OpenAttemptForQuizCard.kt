/*
 * Invoking this callback navigates the controller to Routes.attempt for the quiz captured at
 * construction, keyed by its id.
 */
package com.lannolor.app.ui.screens

import androidx.navigation.NavHostController

import com.lannolor.app.Routes
import com.lannolor.app.data.Quiz

class OpenAttemptForQuizCard (private val nav: NavHostController,private val quiz: Quiz): () -> Unit{
	override operator fun invoke (){
        nav.navigate(Routes.attempt(quiz.id))
	}
}
