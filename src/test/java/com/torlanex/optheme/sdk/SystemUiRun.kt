/*
 * Holds the helpers all tests share, plus run, which prints one whole session. boot resets the
 * state that would otherwise survive from an earlier test in the same JVM, installs the module,
 * feeds MainHook its packages in load order and triggers Application.onCreate. hooked stands in
 * for SystemUI calling an original method, and clockRuns lets delayed work happen. store and
 * removeStored manage the JSON settings under CONFIG_DIR.
 */
package com.torlanex.optheme.sdk

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import com.android.systemui.doze.DozeTriggers
import com.android.systemui.keyguard.KeyguardViewMediator
import com.android.systemui.statusbar.phone.DozeParameters
import com.android.systemui.statusbar.phone.DozeServiceHost
import com.android.systemui.statusbar.phone.StatusBar
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.oneplus.aod.OpAodDisplayViewManager
import com.torlanex.optheme.host.KeepingServiceManager
import com.torlanex.optheme.sdk.utils.Utils
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.callbacks.XC_LoadPackage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import pl.droidsonroids.gif.GifDrawable
import java.io.File
import java.time.Duration

/**
 * The start: plays the Xposed framework loading the module into a OnePlus phone, then SystemUI's
 * part, and prints what SystemUI did. Its input is the settings stored as JSON under
 * /data/system/optheme/config. Android 10, or Android 11 with -Daod.sdk=30.
 */
@RunWith(RobolectricTestRunner::class)
class SystemUiRun {

    companion object {
        /**
         * A phone by [maker] on Android [sdk] with the module package installed, as a fresh boot:
         * the framework loads MainHook into system_server, then into SystemUI, whose
         * Application.onCreate then runs through the hooks. Without [storageService], system_server
         * is loaded before the module is.
         */
        fun boot(sdk: Int = Build.VERSION_CODES.Q, maker: String = "OnePlus", storageService: Boolean = true) {
            // ROMUtils.isOneplus compares MANUFACTURER ignoring case, so the default "OnePlus"
            // passes and any other maker fails. SDK_INT also picks the host class in showAod.
            ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", maker)
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
            // The hook table, the LiveEventBus channels and the cached config are static or
            // singletons. Without clearing them, an earlier test's hooks, subscribers and settings
            // would still act here.
            ReflectionHelpers.getStaticField<MutableMap<*, *>>(XposedBridge::class.java, "hooks").clear()
            ReflectionHelpers.getField<MutableMap<*, *>>(LiveEventBusCore.get(), "bus").clear()
            ReflectionHelpers.setStaticField(Config::class.java, "aodConfig", null)
            KeepingServiceManager.reset()
            installModule()
            val mainHook = MainHook()
            // "android" must come first so that the storage service is registered before
            // SystemUI's part looks it up. With storageService false, listOfNotNull leaves only
            // SystemUI.
            for (name in listOfNotNull("android".takeIf { storageService }, "com.android.systemui")) {
                mainHook.handleLoadPackage(XC_LoadPackage.LoadPackageParam().apply {
                    packageName = name
                    classLoader = SystemUiRun::class.java.classLoader
                })
            }
            // Comes last because onCreate acts only through the hooks that handleLoadPackage has
            // placed.
            hooked(RuntimeEnvironment.getApplication(), Application::class.java, "onCreate")
        }

        /** The module's app, with the built native library folder. */
        fun installModule() {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = Utils.MODULE_PACKAGE
                applicationInfo = ApplicationInfo().apply {
                    packageName = Utils.MODULE_PACKAGE
                    nativeLibraryDir = File("target/native").absolutePath
                }
            })
        }

        val CONFIG_DIR = "/data/system/optheme/config"

        /** The outermost folder of the stored settings that did not exist before the run. */
        private val madeByRun = generateSequence(File(CONFIG_DIR)) { it.parentFile }.lastOrNull { !it.exists() }

        /** Stores a settings file as the module's app does. */
        fun store(fileName: String, json: String) {
            File(CONFIG_DIR).mkdirs()
            File(CONFIG_DIR, fileName).writeText(json)
        }

        /** Removes what the tests stored. */
        fun removeStored() {
            (madeByRun ?: File(CONFIG_DIR).parentFile).deleteRecursively()
        }

        /** SystemUI calls [name] of [target], through the hooks that the module set on it. */
        fun hooked(target: Any, type: Class<*>, name: String, vararg args: Any): Any? =
            XposedBridge.handleHookedMethod(
                type.declaredMethods.first { it.name == name && it.parameterCount == args.size },
                target, *args
            )

        /** SystemUI shows the AOD; gives the times at which it has shown. */
        fun showAod(): List<Long> = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            StatusBar.DozeServiceHost().also { hooked(it, it.javaClass, "startDozing") }.shows
        } else {
            DozeServiceHost().also { hooked(it, it.javaClass, "startDozing") }.shows
        }

        /** The clock runs on, and SystemUI's main looper with it. */
        fun clockRuns(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    @Test
    fun run() {
        val sdk = System.getProperty("aod.sdk", "29").toInt()
        boot(sdk)
        val dozeTriggers = DozeTriggers()
        val aodShows = showAod()
        val viewManager = OpAodDisplayViewManager()
        hooked(viewManager, viewManager.javaClass, "startLoopAnimation", 0L, 1000L)
        hooked(dozeTriggers, dozeTriggers.javaClass, "onNotification", Runnable {})
        hooked(viewManager, viewManager.javaClass, "initViews", FrameLayout(Config.context))
        val keyguard = KeyguardViewMediator()
        hooked(keyguard, keyguard.javaClass, "notifyScreenTurnedOn")
        // The hook answers with the stored pulse time, or 3000 when that is 0 (see SystemUiTest).
        val duration = DozeParameters().let { hooked(it, it.javaClass, "getPulseVisibleDuration", 0) }
        clockRuns(60_000)
        println("Android ${Build.VERSION.SDK_INT}, AOD enabled: ${Config.aodConfig.enabled}")
        println("notification pulses at ms: ${dozeTriggers.pulses}")
        println("AOD shows at ms: $aodShows; own loop animations: ${viewManager.loopAnimations}")
        println("pulse visible duration: $duration ms")
        val image = viewManager.mContainer.getChildAt(0)
        // The view counts only if child 0 is the very view that Config holds; otherwise something
        // else, or nothing, stands first.
        if (image !== Config.aodConfig.aodView) {
            println("no AOD image view")
        } else {
            val params = image.layoutParams as FrameLayout.LayoutParams
            println("AOD image view: ${params.width}x${params.height}, margins ${params.leftMargin} " +
                "${params.topMargin} ${params.rightMargin} ${params.bottomMargin}, gravity " +
                "${Gravity.toString(params.gravity)}, image ${image.drawable}")
        }
        // as? leaves gif null for a still image or when there is no view, and both lines below
        // then print null.
        val gif = Config.aodConfig.aodView?.drawable as? GifDrawable
        println("GIF runs with the screen on: ${gif?.isRunning}")
        hooked(keyguard, keyguard.javaClass, "notifyScreenTurnedOff")
        println("GIF runs with the screen off: ${gif?.isRunning}")
    }
}
