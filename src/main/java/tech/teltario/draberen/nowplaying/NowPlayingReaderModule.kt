/*
 * Bridges the native now-playing pipeline to JavaScript as an Expo module. While JS has
 * subscribers, one listener on NowPlayingBus forwards playback, status and cover changes as
 * events. The synchronous functions read or write Prefs and MediaApps, then nudge
 * MediaListenerService so the running listener picks up the new settings. Every call looks up the
 * React context again, so a lost context raises an exception instead of leaving a stale reference.
 */
package tech.teltario.draberen.nowplaying

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.service.notification.NotificationListenerService

import androidx.core.app.NotificationManagerCompat

import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import tech.teltario.draberen.push.Connection
import tech.teltario.draberen.push.ConnectionService
import tech.teltario.draberen.widget.WidgetPrefs
import tech.teltario.draberen.widget.WidgetRefresh
import tech.teltario.draberen.widget.WidgetRenderer

/** Expo module exposing now-playing state, notification-access helpers and reporter configuration to JS. */
class NowPlayingReaderModule : Module() {

  private fun getContext(): Context {
    // Throws ReactContextLost rather than returning null, so every function below fails with an
    // error once the context is gone.
    return appContext.reactContext ?: throw Exceptions.ReactContextLost()
  }

  /**
   * Kept as a single instance so the same object can be added to and removed from NowPlayingBus. A
   * null playback or cover is sent as a null value, which lets JS clear its state.
   */
  private val busListener = object : NowPlayingBus.Listener {
    override fun onPlayback(playback: Playback?) {
      sendEvent("onPlaybackChange", mapOf("playback" to playback?.toMap()))
    }
    override fun onStatus(status: String) {
      sendEvent("onStatusChange", mapOf("status" to status))
    }
    override fun onCover(cover: PhoneCover?) {
      sendEvent("onCoverChange", mapOf("cover" to cover?.toMap()))
    }
  }

  /**
   * Falls back to the raw package name when the package is not installed. For example, an
   * uninstalled "com.x" is labelled "com.x".
   */
  private fun appLabel(pkg: String): String {
    return try {
      val pm = getContext().packageManager
      pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
      pkg
    }
  }

  override fun definition() = ModuleDefinition {
    Name("NowPlayingReader")

    Events("onPlaybackChange", "onStatusChange", "onCoverChange")

    // The bus listener is registered only while JS observes these events, so no events are sent
    // when nobody is listening.
    OnStartObserving { NowPlayingBus.add(busListener) }
    OnStopObserving { NowPlayingBus.remove(busListener) }

    // Whether Notification Access is granted to this app. Not cached: the user can
    // revoke it at any time, so Android is asked fresh on each call.
    Function("isPermissionGranted") {
      NotificationManagerCompat.getEnabledListenerPackages(getContext())
        .contains(getContext().packageName)
    }

    // On Android 13+, true unless the app was installed from a store (or the install
    // source can't be read); such installs may have Notification Access restricted.
    Function("mayBeRestricted") {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return@Function false
      try {
        getContext().packageManager
          .getInstallSourceInfo(getContext().packageName)
          .packageSource != PackageInstaller.PACKAGE_SOURCE_STORE
      } catch (e: Exception) {
        // Any failure to read the install source is treated as possibly restricted.
        true
      }
    }

    // Jump to the system's "allow Notification Access" screen, falling back to the
    // general listener settings if the detail screen isn't available.
    Function("openPermissionSettings") {
      val me = ComponentName(getContext(), MediaListenerService::class.java)
      // The detail screen, with this service's flattened component name, is used only on API 30
      // (R) and later. Older versions open the general listener list.
      val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Intent(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS)
          .putExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME, me.flattenToString())
      } else {
        Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
      }
      // This flag is required when starting an activity from a context that is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      try {
        getContext().startActivity(intent)
      } catch (e: ActivityNotFoundException) {
        // The fallback intent is the general listener settings screen. If that is also missing,
        // the exception reaches the caller.
        getContext().startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
    }

    // Stores the API URL, device token and allowed packages in native prefs.
    Function("configure") { apiUrl: String, deviceToken: String, allowedPackages: List<String> ->
      val prefs = Prefs(getContext())
      // Compared before the token is overwritten. Checking after the assignment would always be
      // true, and the unauthorized flag would never be cleared.
      val sameDevice = prefs.deviceToken == deviceToken
      val sameServer = prefs.apiUrl == apiUrl
      prefs.apiUrl = apiUrl
      prefs.deviceToken = deviceToken
      prefs.allowedPackages = allowedPackages.toSet()
      // A new token clears the unauthorized flag; re-setting the same token leaves it.
      if (!sameDevice) prefs.unauthorized = false
      // Refresh the running listener service, or ask Android to rebind it if it isn't running.
      val service = MediaListenerService.instance
      if (service != null) {
        service.refresh()
      } else {
        // Asks the system to bind the listener again, since no live instance is available to
        // refresh.
        NotificationListenerService.requestRebind(
          ComponentName(getContext(), MediaListenerService::class.java),
        )
      }
      // The push connection and the widgets run on the same credentials.
      ConnectionService.start(getContext())
      // A connection held on the old URL or token redials on the new ones.
      if (!sameDevice || !sameServer) Connection.reconnect()
      WidgetPrefs(getContext()).also {
        it.apiUrl = apiUrl
        it.deviceToken = deviceToken
        if (!sameDevice) it.unauthorized = false
      }
      WidgetRefresh.enqueue(getContext())
    }

    // Reports the current playback again if the reporter is configured.
    // Returns null when nothing is playing.
    Function("resend") {
      val prefs = Prefs(getContext())
      // Returns null only when the bus has no current playback. Otherwise it returns Unit, even
      // when the reporter is unconfigured and nothing is sent.
      val current = NowPlayingBus.current ?: return@Function null
      if (prefs.isConfigured) Reporter.report(getContext(), current)
      Unit
    }

    Function("clear") {
      Prefs(getContext()).clear()
      // The listener re-reads the emptied prefs and follows no player that was allowed.
      MediaListenerService.instance?.refresh(forget = true)
      ConnectionService.stop(getContext())
      WidgetPrefs(getContext()).clear()
      WidgetRenderer.renderAll(getContext())
      // Emitting null sends null playback and cover events to any observing JS, just as the bus
      // listener would for a stopped player.
      NowPlayingBus.emitPlayback(null)
      NowPlayingBus.emitCover(null)
      LyricsBubble.reset()
    }

    // Whether the stored device token has been flagged as unauthorized.
    Function("needsReregistration") {
      Prefs(getContext()).unauthorized
    }

    // Recently seen media apps plus manually added extra apps, minus the `known`
    // packages, each with its label and whether it is shared as an extra app.
    Function("getOtherMediaApps") { known: List<String> ->
      val apps = MediaApps(getContext())
      val extras = apps.extra
      // Known packages are dropped from both lists before merging. For example, recent [a,b],
      // extras [c] and known [a] give [b,c], where b has shared false and c has shared true.
      // distinct removes an app that appears in both lists.
      val knownSet = known.toSet()
      (apps.recent().filter { it !in knownSet } + extras.filter { it !in knownSet })
        .distinct()
        .map { mapOf("app" to it, "name" to appLabel(it), "shared" to (it in extras)) }
    }

    // Add/remove an extra app manually, then refresh the listener service if it's running.
    Function("setAppShared") { app: String, shared: Boolean ->
      val apps = MediaApps(getContext())
      apps.extra = if (shared) apps.extra + app else apps.extra - app
      // The refresh happens only if the service is running. Without a live instance, nothing else
      // is triggered here.
      MediaListenerService.instance?.refresh()
    }

    // Resolves the promise with the wire form of the catch-up result.
    AsyncFunction("catchUp") { conversationId: String, sinceMs: Double, untilMs: Double, nowMs: Double, promise: Promise ->
      ListenAlong.catchUp(
        getContext(),
        conversationId,
        sinceMs.toLong(),
        untilMs.toLong(),
        nowMs.toLong(),
      ) { result -> promise.resolve(result.wire) }
    }

    // Current cover as a map, or null.
    Function("getCover") {
      // Reads the bus's stored cover directly, so a caller can get the current state without
      // waiting for the next onCoverChange event.
      NowPlayingBus.cover?.toMap()
    }

    // Current playback as a map, or null.
    Function("getCurrent") {
      // Same as getCover, but for the stored playback, mirroring the data sent with
      // onPlaybackChange.
      NowPlayingBus.current?.toMap()
    }
  }
}
