/*
 * Installs the AOD customisation hooks for the loaded package. hook first copies the stored AOD
 * settings into NativeTools. It then registers an Application.onCreate hook that wires
 * LiveEventBus observers for later setting changes. Finally it installs only the hooks that
 * Config.aodConfig enables for the running SDK level: Q gets notification, count and image hooks,
 * and R gets notification and count hooks. The image hooks share state through
 * Config.aodConfig.aodView, which the initViews hook fills and the screen on and off hooks read.
 */
package com.torlanex.optheme.sdk.aod.hook

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torlanex.optheme.sdk.Config
import com.torlanex.optheme.sdk.NativeTools
import com.torlanex.optheme.sdk.aod.entity.AodImageConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageFile
import com.torlanex.optheme.sdk.aod.message.AodCountQ
import com.torlanex.optheme.sdk.aod.message.AodCountR
import com.torlanex.optheme.sdk.aod.message.AodCountTimeQ
import com.torlanex.optheme.sdk.aod.message.AodCountTimeR
import com.torlanex.optheme.sdk.aod.message.AodImageFileAddQ
import com.torlanex.optheme.sdk.aod.message.AodImageQ
import com.torlanex.optheme.sdk.aod.message.AodNotificationCount
import com.torlanex.optheme.sdk.aod.message.AodNotificationCountTime
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XC_MethodReplacement
import de.robv.android.xposed.XposedHelpers
import de.robv.android.xposed.callbacks.XC_LoadPackage
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class AodMainHook(private val lpparam: XC_LoadPackage.LoadPackageParam) {

    private val TAG: String = this.javaClass.name

    fun hook() {

        // Passes the configured values to NativeTools before any hook below is installed.
        initData()
        setLiveEventBus()

        // Only Q and R match. Any other SDK level installs none of these hooks, leaving only the
        // onCreate hook from setLiveEventBus.
        when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.Q -> {
                if (Config.aodConfig.aodNotificationCountEnabled) {
                    aodNotificationCountHook()
                    aodNotificationCountTimeHook()
                }
                if (Config.aodConfig.aodCountEnabled) {
                    aodLoopHookQ()
                    aodRemoveLoopHookQ()
                }
                if (Config.aodConfig.aodImageEnabled) {
                    aodImageHookQ()
                    aodImageScreenOnQ()
                    aodImageScreenOffQ()
                }

            }
            Build.VERSION_CODES.R -> {
                if (Config.aodConfig.aodNotificationCountEnabled) {
                    aodNotificationCountHook()
                    aodNotificationCountTimeHook()
                }
                if (Config.aodConfig.aodCountEnabled) {
                    aodLoopHookR()
                    aodRemoveLoopHookR()
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // On an SDK level other than Q or R, only the notification count is passed on.
        when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.Q -> {
                NativeTools.changeAodCountQ(Config.aodConfig.aodCount)
                NativeTools.changeAodCountTimeQ(Config.aodConfig.aodCountTime)
            }
            Build.VERSION_CODES.R -> {
                NativeTools.changeAodCountR(Config.aodConfig.aodCount)
                NativeTools.changeAodCountTimeR(Config.aodConfig.aodCountTime)
            }
        }
        NativeTools.changeAodNotification(Config.aodConfig.aodNotificationCount)
    }

    /**
     * 使用 LiveEventBus 来AOD修改消息的时候通知更新
     */
    private fun setLiveEventBus() {
        // Observers are registered from inside the hooked process, after Application.onCreate has
        // returned. Each time this callback runs it registers them again.
        XposedHelpers.findAndHookMethod(
            Application::class.java,
            "onCreate",
            object : XC_MethodHook() {
                @SuppressLint("NewApi", "UseCompatLoadingForDrawables")
                override fun afterHookedMethod(param: MethodHookParam?) {
                    // Always-active observers receive events regardless of lifecycle state, and
                    // autoClear false keeps posted values. The resulting config object is only
                    // logged.
                    val config = LiveEventBus
                        .config()
                        .lifecycleObserverAlwaysActive(true)
                        .autoClear(false)
                        .enableLogger(false)
                    Log.i(TAG, "setLiveEventBus: config: $config")

                    // Mirrors the SDK split in hook, so R gets no image observers.
                    when (Build.VERSION.SDK_INT) {
                        Build.VERSION_CODES.Q -> {
                            setAodNotificationCountEventBus()
                            setAodCountQEventBus()
                            setAodImageQEventBus()
                        }
                        Build.VERSION_CODES.R -> {
                            setAodNotificationCountEventBus()
                            setAodCountREventBus()
                        }

                    }

                }
            }
        )
    }

    // region LiveEventBus 监听
    private fun setAodNotificationCountEventBus() {
        if (Config.aodConfig.aodNotificationCountEnabled) {
            // Sticky observers receive the last value posted under the key as soon as they
            // register, then every later one. The key string and element type must match the
            // sender's exactly. The escaped \$ is a literal dollar sign.
            LiveEventBus
                .get("com.torlanex.optheme.sdk\$AodNotificationCount", Int::class.java)
                .observeStickyForever(AodNotificationCount())

            // Notification time is typed Int here, while the AOD count time key uses Long.
            LiveEventBus
                .get("com.torlanex.optheme.sdk\$AodNotificationCountTime", Int::class.java)
                .observeStickyForever(AodNotificationCountTime())
        }

    }

    /**
     * 设置 Q 版本下的监听
     */
    private fun setAodCountQEventBus() {
        // Q and R register on the same keys and types and differ only in the observer classes.
        if (Config.aodConfig.aodCountEnabled) {
            LiveEventBus
                .get("com.torlanex.optheme.sdk\$AodCount", Int::class.java)
                .observeStickyForever(AodCountQ())
            LiveEventBus
                .get("com.torlanex.optheme.sdk\$AodCountTime", Long::class.java)
                .observeStickyForever(AodCountTimeQ())
        }
    }

    /**
     * 设置 R 版本下的监听
     */
    private fun setAodCountREventBus() {
        if (Config.aodConfig.aodCountEnabled) {
            LiveEventBus
                .get("com.torlanex.optheme.sdk\$AodCount", Int::class.java)
                .observeStickyForever(AodCountR())
            LiveEventBus
                .get("com.torlanex.optheme.sdk\$AodCountTime", Long::class.java)
                .observeStickyForever(AodCountTimeR())
        }
    }

    /**
     * Unlike the other registrations this is not gated by a Config.aodConfig flag. Image observers
     * are therefore attached on Q even when aodImageEnabled is false.
     */
    private fun setAodImageQEventBus() {
        LiveEventBus
            .get("com.torlanex.optheme.sdk\$AodImageConfig", AodImageConfig::class.java)
            .observeStickyForever(AodImageQ())

        LiveEventBus
            .get("com.torlanex.optheme.sdk\$AodImageFileAdd", AodImageFile::class.java)
            .observeStickyForever(AodImageFileAddQ())
    }

    //endregion

    // region 后台锁屏显示通知数量
    /**
     * AOD 显示通知数量 Handler
     */
    private fun aodNotificationCountHook() {
        // No target class or method is named here; only lpparam and a new replacement object,
        // which allocates its native handle on construction, are passed to NativeTools.
        NativeTools.AodNotificationFrequencyMethod(
            lpparam,
            AodNotificationFrequency(lpparam)
        )
    }

    /**
     * 修改 AOD 显示通知的时间
     */
    private fun aodNotificationCountTimeHook() {
        // Int::class.java is the primitive int class, so the getPulseVisibleDuration(int) overload
        // is the one matched.
        XposedHelpers.findAndHookMethod(
            "com.android.systemui.statusbar.phone.DozeParameters",
            lpparam.classLoader,
            "getPulseVisibleDuration",
            Int::class.java,
            object : XC_MethodReplacement() {
                // As a replacement, the original duration is never computed. A configured value of
                // 0 yields 3000, and any other value, for example 5000, is returned unchanged.
                override fun replaceHookedMethod(param: MethodHookParam?): Int {

                    return if (Config.aodConfig.aodNotificationCountTime == 0) 3000 else Config.aodConfig.aodNotificationCountTime
                }
            }
        )
    }
    // endregion

    // region 自定义AOD数量
    /**
     * 修改 AOD 显示数量 替换的方法)
     */
    private fun aodLoopHookQ() {
        // A fresh AodLoopAnimationQ is created per call, getting its native handle in its
        // constructor before NativeTools receives it.
        NativeTools.AodLoopAnimationMethodQ(
            lpparam,
            AodLoopAnimationQ(lpparam)
        )
    }

    private fun aodLoopHookR() {
        Log.i(TAG, "aodLoopHookR: ")
        // Same wiring as the Q variant, using the R callback class and NativeTools method.
        NativeTools.AodLoopAnimationMethodR(
            lpparam,
            AodLoopAnimationR(lpparam)
        )
    }

    /**
     * 修改 AOD 显示数量 循环时间
     */
    private fun aodRemoveLoopHookQ() {
        // Both Long::class.java arguments are the primitive long class. The Q and R variants pass
        // identical arguments and differ only in the callback object.
        NativeTools.AodRemoveLoopAnimationMethod(
            lpparam,
            Long::class.java,
            Long::class.java,
            AodRemoveLoopAnimationQ(lpparam)
        )
    }

    private fun aodRemoveLoopHookR() {
        NativeTools.AodRemoveLoopAnimationMethod(
            lpparam,
            Long::class.java,
            Long::class.java,
            AodRemoveLoopAnimationR(lpparam)
        )
    }

    // endregion

    //region 自定义AOD图片
    private fun aodImageHookQ() {
        XposedHelpers.findAndHookMethod(
            "com.oneplus.aod.OpAodDisplayViewManager",
            lpparam.classLoader,
            "initViews",
            ViewGroup::class.java,
            object : XC_MethodHook() {
                @SuppressLint("NewApi")
                override fun afterHookedMethod(param: MethodHookParam) {

                    Log.i(TAG, "afterHookedMethod: initViews")

                    // mContainer is read reflectively from the hooked OpAodDisplayViewManager
                    // instance. The cast throws if the field holds no ViewGroup.
                    val mContainer = XposedHelpers.getObjectField(
                        param.thisObject,
                        "mContainer"
                    ) as ViewGroup

                    // Every initViews call creates a new view and replaces the shared reference,
                    // so the screen on and off hooks act on the latest one.
                    Config.aodConfig.aodView = GifImageView(Config.context)

                    // Index 0 makes it the first child, drawn beneath its siblings in the default
                    // drawing order. The onChanged call that follows throws if aodImageConfig is
                    // null.
                    mContainer.addView(Config.aodConfig.aodView, 0)

                    // 初始化图片数据
                    AodImageQ().onChanged(Config.aodConfig.aodImageConfig!!)
                }
            }
        )
    }
    //endregion

    //region Aod播放GIF
    private fun aodImageScreenOnQ() {
        XposedHelpers.findAndHookMethod(
            "com.android.systemui.keyguard.KeyguardViewMediator",
            lpparam.classLoader,
            "notifyScreenTurnedOn",
            object : XC_MethodHook() {
                @SuppressLint("NewApi")
                override fun beforeHookedMethod(param: MethodHookParam?) {
                    Log.i(TAG, "beforeHookedMethod: notifyScreenTurnedOn")
                    // Does nothing until initViews has created aodView, or when its drawable is
                    // not a GifDrawable, such as a still image.
                    if (Config.aodConfig.aodView != null) {
                        val drawable = Config.aodConfig.aodView!!.drawable
                        if (drawable is GifDrawable) {
                            Log.i(TAG, "beforeHookedMethod: 是GIF start")
                            drawable.start()
                        }
                    }
                }
            }
        )
    }

    private fun aodImageScreenOffQ() {
        XposedHelpers.findAndHookMethod(
            "com.android.systemui.keyguard.KeyguardViewMediator",
            lpparam.classLoader,
            "notifyScreenTurnedOff",
            object : XC_MethodHook() {
                override fun beforeHookedMethod(param: MethodHookParam?) {
                    // Counterpart of the screen-on hook. It stops the same GifDrawable before
                    // notifyScreenTurnedOff runs, with the same null and type checks.
                    Log.i(TAG, "beforeHookedMethod: notifyScreenTurnedOff")
                    if (Config.aodConfig.aodView != null) {
                        val drawable = Config.aodConfig.aodView!!.drawable
                        if (drawable is GifDrawable) {
                            Log.i(TAG, "beforeHookedMethod: 是GIF stop")
                            drawable.stop()
                        }
                    }
                }
            }
        )
    }
    //endregion
}
