/*
 * Stand-in for the phone app's own activity, which belongs to its JS app (not here). The widgets'
 * "open the app" taps and draberen:// links start it; it shows the link it was opened with.
 */
package tech.teltario.draberen

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = intent?.dataString ?: "Draberen"
            textSize = 18f
            setPadding(48, 48, 48, 48)
        })
    }
}
