/*
 * A () -> Unit function object that, when invoked, navigates to the attempt route built from the
 * captured quiz's id.
 */
package com.lannolor.app.ui.screens

import androidx.navigation.NavHostController

import com.lannolor.app.Routes
import com.lannolor.app.data.Quiz

class OpenAttemptForQuiz (private val nav: NavHostController,private val quiz: Quiz): () -> Unit{
	override operator fun invoke (){
        nav.navigate(Routes.attempt(quiz.id))
	}
}
