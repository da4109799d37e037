/*
 * Launches the watch app on a fresh server and prints the pairing screen. It then links the shown
 * code as the phone would and prints the feed once it appears, asserting nothing.
 */
package tech.teltario.draberen.wear

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import api.ApiServer
import app.draberen.apiBaseUrl
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the watch app against the API stand-in and prints what it shows (README: run by name). */
@RunWith(RobolectricTestRunner::class)
class WatchHostExample {
    @get:Rule val rule = createEmptyComposeRule()

    private fun screen(): List<String> {
        // Collects every Text in the unmerged semantics tree, with parents before children.
        fun walk(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::walk)
        return walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
    }

    private fun showWhen(what: String, ready: (List<String>) -> Boolean) {
        // Advancing the test clock by 500 ms per check lets timed polls run; the wait fails after
        // 15 s if the expected screen never appears.
        rule.waitUntil(15_000) { rule.mainClock.advanceTimeBy(500); ready(screen()) }
        println("$what: " + screen().joinToString(" | "))
    }

    @Test
    fun watchApp() {
        // use closes the server when the run ends, even if a wait fails.
        ApiServer().start().use { api ->
            apiBaseUrl = api.url
            ActivityScenario.launch(MainActivity::class.java)
            val code = Regex("[A-Z0-9]{3} [A-Z0-9]{3} [A-Z0-9]")
            showWhen("Pairing screen") { texts -> texts.any { it.matches(code) } }
            // The phone app (signed in as mira) links the code shown.
            (URL("${api.url}/watch/pair/link").openConnection() as HttpURLConnection).run {
                requestMethod = "POST"; doOutput = true
                setRequestProperty("Authorization", "Bearer dev-mira")
                outputStream.use { it.write("""{"code":"${screen().first { t -> t.matches(code) }.replace(" ", "")}"}""".toByteArray()) }
                println("Phone links the code: HTTP $responseCode")
            }
            // The feed counts as shown once Sign out is present, Retry is absent and more than two
            // texts appear.
            showWhen("Feed") { "Sign out" in it && "Retry" !in it && it.size > 2 }
        }
    }
}
