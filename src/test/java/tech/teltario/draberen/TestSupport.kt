/*
 * Holds helpers shared by the Robolectric tests. They provide a test WorkManager whose constrained
 * work runs only when released, a main-looper poll for results that finish on other threads, a
 * distributor package for UnifiedPush, and an in-memory AndroidKeyStore provider. initWork must
 * run before anything enqueues work and before runWork, because runWork asks for the test driver
 * that initWork creates. DeviceKeyStore registers its provider once per JVM and keeps its keys in
 * one shared map, so keys outlive a single test.
 */
package tech.teltario.draberen

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.Shadows.shadowOf

/** WorkManager as work-testing sets it up, with every queued request's constraints met on [runWork]. */
fun initWork(context: Context) {
    // SynchronousExecutor runs WorkManager's internal tasks on the calling thread instead of a
    // background pool.
    val config = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
    WorkManagerTestInitHelper.initializeTestWorkManager(context, config)
}

/** Runs the enqueued (constrained) work of [uniqueName]. */
fun runWork(context: Context, uniqueName: String) {
    // A driver exists only after initWork, so the !! fails at once if initWork was not called.
    val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
    // Finished runs are skipped. Each pending request of the unique name has all its constraints
    // marked met, which lets the driver start it.
    WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get()
        .filter { !it.state.isFinished }
        .forEach { driver.setAllConstraintsMet(it.id) }
}

/** Idles the main looper until [done] holds, for work that finishes on other threads. */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    // The poll gives up after ten seconds.
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        // Each pass runs whatever the main looper has queued, then sleeps 10 ms so background
        // threads can progress. Once the deadline passes, check throws IllegalStateException with
        // the name of the wait.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** A UnifiedPush distributor app, another program: a package whose receiver takes the distributor actions. */
fun installDistributor(context: Context, distributor: String) {
    val receiver = android.content.ComponentName(distributor, "$distributor.Receiver")
    // The receiver is exported and belongs to the distributor's package, so a lookup for the
    // distributor actions finds it as another app's receiver.
    shadowOf(context.packageManager).addOrUpdateReceiver(android.content.pm.ActivityInfo().apply {
        packageName = distributor; name = receiver.className; exported = true
        applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = distributor }
    })
    // A broadcast with either of these actions resolves to the receiver.
    shadowOf(context.packageManager).addIntentFilterForReceiver(receiver, android.content.IntentFilter().apply {
        addAction("org.unifiedpush.android.distributor.REGISTER")
        addAction("org.unifiedpush.android.distributor.UNREGISTER")
    })
}

/** The phone's AndroidKeyStore, which Robolectric lacks; the push connector keeps its web push keys' AES key there. */
object DeviceKeyStore {
    /**
     * One map backs both the keystore and the key generator, so an AES key generated under an
     * alias can be read back through KeyStore by that alias.
     */
    private val keys = java.util.concurrent.ConcurrentHashMap<String, java.security.Key>()

    class Store : java.security.KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]
        override fun engineGetEntry(alias: String, protection: java.security.KeyStore.ProtectionParameter?) =
            (keys[alias] as? javax.crypto.SecretKey)?.let { java.security.KeyStore.SecretKeyEntry(it) }
        override fun engineGetCertificateChain(alias: String?) = null
        override fun engineGetCertificate(alias: String?) = null
        override fun engineGetCreationDate(alias: String?) = java.util.Date()
        // The key is stored as given, and the password and chain are ignored.
        override fun engineSetKeyEntry(alias: String, key: java.security.Key, password: CharArray?, chain: Array<out java.security.cert.Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out java.security.cert.Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: java.security.cert.Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): java.util.Enumeration<String> = java.util.Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: java.security.cert.Certificate?) = null
        // Store and load do nothing because the map is the only storage, so loading an instance
        // with a null stream succeeds.
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }

    class Aes : javax.crypto.KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: java.security.SecureRandom?) {}
        override fun engineInit(keysize: Int, random: java.security.SecureRandom?) {}
        /**
         * The alias is read from a KeyGenParameterSpec. A spec of any other type throws
         * ClassCastException.
         */
        override fun engineInit(params: java.security.spec.AlgorithmParameterSpec, random: java.security.SecureRandom?) {
            alias = (params as android.security.keystore.KeyGenParameterSpec).keystoreAlias
        }
        /**
         * SunJCE generates a 256-bit AES key, and the key is filed under the alias set by the last
         * init.
         */
        override fun engineGenerateKey(): javax.crypto.SecretKey =
            javax.crypto.KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey().also { keys[alias] = it }
    }

    fun install() {
        // Providers are JVM-wide, so a second install finds the name taken and returns.
        if (java.security.Security.getProvider("AndroidKeyStore") != null) return
        java.security.Security.addProvider(object : java.security.Provider("AndroidKeyStore", "1", "in memory") {
            init {
                // Classes are registered by name, so JCA creates a new Store or Aes reflectively
                // for each getInstance.
                put("KeyStore.AndroidKeyStore", Store::class.java.name)
                put("KeyGenerator.AES", Aes::class.java.name)
            }
        })
    }
}
