/*
 * Exposes UnifiedPush registration to JavaScript as the DraberenPush module and forwards endpoint
 * changes from PushBus as onEndpoint events. The listener sits on PushBus only while JS observes
 * that event, so emissions made with no observer are not forwarded. Stored endpoints are read from
 * PushPrefs, and unregister clears them.
 */
package tech.teltario.draberen.push

import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import org.unifiedpush.android.connector.UnifiedPush

class PushModule : Module() {

    private val listener: (Endpoint?) -> Unit = { sendEvent("onEndpoint", mapOf("endpoint" to it?.toMap())) }

    private val context
        get() = appContext.reactContext ?: throw Exceptions.ReactContextLost()

    override fun definition() = ModuleDefinition {
        Name("DraberenPush")

        Events("onEndpoint")

        OnStartObserving { PushBus.add(listener) }
        OnStopObserving { PushBus.remove(listener) }

        // Installed distributors
        Function("distributors") { UnifiedPush.getDistributors(context) }

        // Takes the server's VAPID public key
        AsyncFunction("register") { vapidPublicKey: String, promise: Promise ->
            val activity = appContext.currentActivity ?: throw Exceptions.MissingActivity()
            // Resolves with whether a distributor was chosen; registration runs only when one was,
            // under the same instance name that unregister uses.
            UnifiedPush.tryUseCurrentOrDefaultDistributor(activity) { ok ->
                if (ok) UnifiedPush.register(context, "default", "draberen notifications", vapidPublicKey)
                promise.resolve(ok)
            }
        }

        Function("currentDistributor") { UnifiedPush.getAckDistributor(context) }

        Function("getEndpoint") { PushPrefs(context).endpoint?.toMap() }

        Function("unregister") {
            UnifiedPush.unregister(context, "default")
            // A null endpoint clears every key in the push prefs file, not just the three endpoint
            // fields.
            PushPrefs(context).endpoint = null
        }
    }
}
