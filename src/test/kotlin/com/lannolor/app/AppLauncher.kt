/*
 * Launches MainActivity under Robolectric, optionally taps a list of texts first, then dumps the
 * screen two ways. The first is one line of every text and content description in the semantics
 * tree. The second is a PNG drawn straight from the window's decor view. The fixed qualifiers give
 * a 720x1280 pixel picture, since xhdpi is two pixels per dp.
 */
package com.lannolor.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric, prints the texts on screen and writes target/screen.png.
 * Not a test: Surefire's default name patterns skip it. Run: mvn -B test -Dtest=AppLauncher [-Dclicks=a,b]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels (Robolectric's default, LEGACY, draws nothing)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        // optional: -Dclicks="Start quiz,Answer" clicks these texts first
        System.getProperty("clicks")?.split(',')?.forEach { rule.onNodeWithText(it).performClick() }
        // Lets recomposition after the clicks settle before the tree is read, so the dump shows
        // the screen the clicks led to.
        rule.waitForIdle()
        // Walks depth-first: a node's own texts, then its descriptions in brackets, then each
        // child's in order. A node with neither adds nothing.
        fun texts(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" } +
                n.children.flatMap { texts(it) }
        // The unmerged tree keeps each child's text on its own node instead of folding it into a
        // clickable parent.
        println("SCREEN: " + texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).joinToString(" | "))
        // onRoot().captureToImage() times out under Robolectric (it waits for a frame commit); draw the window instead
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG ignores the quality argument. The target folder must already exist, which a Maven
        // build provides.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN: target/screen.png ${bitmap.width}x${bitmap.height}")
    }
}
