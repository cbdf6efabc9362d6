/*
 * Covers when the module hooks SystemUI at all and what its image, pulse time and GIF hooks do.
 * Each test writes settings, and real image files where needed, then boots, calls hooked methods
 * and reads the outcome from views, ConfigUtils or Config.aodConfig. An empty hook table after
 * boot shows that no hook was set. Images are drawn at known pixel sizes, so the decoded width
 * tells which file was chosen.
 */
package com.torlanex.optheme.sdk

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.widget.FrameLayout
import com.android.systemui.keyguard.KeyguardViewMediator
import com.android.systemui.statusbar.phone.DozeParameters
import com.alibaba.fastjson.JSON
import com.jeremyliao.liveeventbus.LiveEventBus
import com.oneplus.aod.OpAodDisplayViewManager
import com.torlanex.optheme.sdk.SystemUiRun.Companion.CONFIG_DIR
import com.torlanex.optheme.sdk.SystemUiRun.Companion.hooked
import com.torlanex.optheme.sdk.SystemUiRun.Companion.store
import com.torlanex.optheme.sdk.aod.entity.AodConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageFile
import com.torlanex.optheme.sdk.aod.entity.AodImageFileListConfig
import com.torlanex.optheme.sdk.utils.ConfigUtils
import de.robv.android.xposed.XposedBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import pl.droidsonroids.gif.GifDrawable
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SystemUiTest {

    @After
    fun removeStored() = SystemUiRun.removeStored()

    private fun hooks() = ReflectionHelpers.getStaticField<Map<*, *>>(XposedBridge::class.java, "hooks")

    /** An image file of [size] pixels square, in [format], as the module's app leaves it. */
    private fun image(size: Int, format: String) = File(CONFIG_DIR).parentFile.resolve("$size.$format").also {
        it.parentFile.mkdirs()
        ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), format, it)
    }.path

    private fun storeImages(vararg files: AodImageFile) {
        // Both flags are set because enabled false suppresses every hook, as disabledAodGetsNoHook
        // shows.
        store("aodConfig.json", """{"enabled":true,"aodImageEnabled":true}""")
        store("aodImageFileListConfig.json", """{"aodImageFileList":${JSON.toJSONString(files)}}""")
    }

    /** SystemUI builds the AOD's views; the image view stands first in mContainer, if any. */
    private fun initViews() = OpAodDisplayViewManager().also {
        hooked(it, it.javaClass, "initViews", FrameLayout(Config.context))
    }.mContainer.getChildAt(0)

    @Test
    fun phoneOfAnotherMakerGetsNoHook() {
        SystemUiRun.boot(maker = "Google")
        // MainHook sets nothing on another maker's phone, so the table stays as boot cleared it.
        assertTrue(hooks().isEmpty())
    }

    @Test
    fun phoneWithoutTheStorageServiceGetsDefaultsAndNoHook() {
        SystemUiRun.boot(storageService = false)
        // Without the service, SystemUI keeps a plain AodConfig() with no nested image config,
        // unlike the defaults fetched through the service in StorageTest.
        assertEquals(AodConfig(), Config.aodConfig)
        assertTrue(hooks().isEmpty())
    }

    @Test
    fun disabledAodGetsNoHook() {
        store("aodConfig.json", """{"enabled":false,"aodNotificationCountEnabled":true,"aodCountEnabled":true,
            "aodImageEnabled":true}""")
        SystemUiRun.boot()
        assertTrue(hooks().isEmpty())
    }

    @Test
    fun pulseDurationIsTheSettingAnd3000For0() {
        store("aodConfig.json", """{"enabled":true,"aodNotificationCountEnabled":true,"aodNotificationCountTime":2500}""")
        SystemUiRun.boot()
        val duration = { DozeParameters().let { hooked(it, it.javaClass, "getPulseVisibleDuration", 0) } }
        assertEquals(2500, duration())
        LiveEventBus.get<Any>("com.torlanex.optheme.sdk\$AodNotificationCountTime").post(0)
        // 0 counts as unset and gives 3000. The live post changes the answer without a new boot.
        assertEquals(3000, duration())
    }

    @Test
    fun aodImageShowsTheLastEnabledStoredImageWithTheStoredLayout() {
        store("aodImageConfig.json", """{"aodImageWidth":300,"aodImageHeight":200,"aodImageMarginsLeft":10,
            "aodImageMarginsTop":20,"aodImageMarginsRight":30,"aodImageMarginsBottom":40,"aodImageGravity":17}""")
        // Of 8.png on, 6.gif off and 4.png on, the last enabled file wins, hence a bitmap 4 pixels
        // wide.
        storeImages(AodImageFile(true, "8.png", image(8, "png")), AodImageFile(false, "6.gif", image(6, "gif"), true),
            AodImageFile(true, "4.png", image(4, "png")))
        SystemUiRun.boot()

        // Even a PNG goes into a GifImageView; its drawable is then a BitmapDrawable.
        val view = initViews() as pl.droidsonroids.gif.GifImageView
        assertSame(Config.aodConfig.aodView, view)
        val params = view.layoutParams as FrameLayout.LayoutParams
        // Gravity 17 is Gravity.CENTER.
        assertEquals(listOf(300, 200, 10, 20, 30, 40, Gravity.CENTER), with(params) {
            listOf(width, height, leftMargin, topMargin, rightMargin, bottomMargin, gravity)
        })
        assertEquals(4, (view.drawable as BitmapDrawable).bitmap.width)

        LiveEventBus.get<Any>("com.torlanex.optheme.sdk\$AodImageConfig").post(AodImageConfig(aodImageWidth = 100))
        // A live AodImageConfig lays out again the view already shown.
        assertEquals(100, view.layoutParams.width)
    }

    @Test
    fun addedImageFileIsStoredAsTheOnlyEnabledOne() {
        storeImages(AodImageFile(true, "a.png", "/tmp/a.png"))
        SystemUiRun.boot()
        LiveEventBus.get<Any>("com.torlanex.optheme.sdk\$AodImageFileAdd").post(AodImageFile(false, "b.gif", "/tmp/b.gif", true))
        // The file was posted disabled yet is stored enabled, and the earlier file is switched
        // off.
        assertEquals(listOf(AodImageFile(false, "a.png", "/tmp/a.png"), AodImageFile(true, "b.gif", "/tmp/b.gif", true)),
            ConfigUtils.getConfig(AodImageFileListConfig::class.java)!!.aodImageFileList)
    }

    @Test
    fun gifPlaysWhileTheScreenIsOn() {
        storeImages(AodImageFile(true, "6.gif", image(6, "gif"), true))
        SystemUiRun.boot()
        val gif = (initViews() as pl.droidsonroids.gif.GifImageView).drawable as GifDrawable
        val keyguard = KeyguardViewMediator()
        // The screen turning on starts the GIF, and turning it off stops the GIF again.
        hooked(keyguard, keyguard.javaClass, "notifyScreenTurnedOn")
        assertTrue(gif.isRunning)
        hooked(keyguard, keyguard.javaClass, "notifyScreenTurnedOff")
        assertFalse(gif.isRunning)
    }
}
