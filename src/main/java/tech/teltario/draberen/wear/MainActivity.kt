package tech.teltario.draberen.wear

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import app.draberen.AccentPrefs
import app.draberen.FriendsHostContent

/** The watch app: pairing, then the feed, themed with the account's accent. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FriendsHostContent(AccentPrefs(this), this)
        setContent { root.invoke(currentComposer, 0) }
    }
}
