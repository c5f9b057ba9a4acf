/*
 * Drives the settings screen under Robolectric. Each test answers the document picker itself,
 * covering backup, restore and the sound switch. Every test starts with the profile Ada and one
 * attempt on a Physics quiz.
 */
package com.lannolor.app

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import com.lannolor.app.data.Quiz
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** A document provider that opens no stream for the location chosen. */
class NoStreamProvider : ContentProvider() {
    /**
     * With no descriptor returned, a write to a nostream URI gets no stream, which drives the
     * failed-backup path.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = null
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
}

class AdminTest : AppTest() {
    @Before
    fun settings() {
        repo.createProfile("Ada")
        attempt(quiz("Physics"), 1, 2)
        start()
        rule.onAllNodes(hasClickAction())[1].performClick() // the settings icon
    }

    /** Presses [button] and answers the document picker it opens with [uri]. */
    private fun pick(button: String, uri: Uri) {
        click(button)
        scenario.onActivity {
            // Takes the picker request the app just started and answers it with RESULT_OK and the
            // chosen URI.
            val request = shadowOf(it).nextStartedActivityForResult.intent
            shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    private fun titles() = repo.quizzes().map { it.title }

    @Test
    fun restoreBringsBackTheSavedDataAndRefusesAnythingElse() {
        // Registered before the first pick so the nostream authority resolves to this provider.
        Robolectric.setupContentProvider(NoStreamProvider::class.java, "nostream")
        pick("Save backup", Uri.parse("content://nostream/backup.json"))
        waitFor("Backup failed:", substring = true)

        val backup = Uri.fromFile(File(app.cacheDir, "backup.json"))
        pick("Save backup", backup)
        waitFor("Backup saved")
        // Both changes come after the backup, so the restore must undo them.
        repo.saveQuiz(Quiz("new", "New quiz", "Other", "Easy", "", "", 0, "draft"), emptyList())
        repo.updateProfile(repo.profile()!!.copy(xp = 500))

        pick("Restore backup", backup)
        waitFor("Restore complete")
        assertEquals(listOf("Physics"), titles())
        // The profile's xp is back to 0, and both Physics questions and profile 1's single attempt
        // are back.
        assertEquals(listOf(0, 2, 1), listOf(repo.profile()!!.xp, repo.questions("physics").size, repo.attempts(1).size))

        // Empty text, text that is not JSON, and JSON without the questions and attempts arrays
        // must each fail and leave the data as it was.
        for (content in listOf("", "not a backup", """{"profiles":[],"quizzes":[]}""")) {
            val bad = File(app.cacheDir, "bad.json").apply { writeText(content) }
            pick("Restore backup", Uri.fromFile(bad))
            waitFor("Restore failed:", substring = true)
            assertEquals(listOf("Physics"), titles())
            assertEquals("Ada", repo.profile()!!.name)
            click("Save backup") // any press, to clear the picker before the next round
            // Consumes the started request so the next pick reads its own.
            scenario.onActivity { shadowOf(it).nextStartedActivityForResult }
        }
    }

    @Test
    fun soundSwitchedOffPlaysNoSound() {
        var sounds = 0
        ShadowMediaPlayer.setCreateListener { _, _ -> sounds++ }
        // The only toggleable node is the sound switch; turning it off stores false under sound.
        rule.onNode(isToggleable()).performClick()
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("sound", true))
        click("Quizzes")
        click("Physics")
        click("Start")
        click("right0")
        // The popup shows a right answer was handled before the count is checked.
        waitFor("+10 XP")
        // No MediaPlayer was created, so no sound was played.
        assertEquals(0, sounds)
    }
}
