/*
 * Checks the helpers behind storage and processes. ConfigUtils stores each config as JSON named
 * after its class, and ImageFileUtils appends a file as the only enabled one. Utils finds the
 * module package only once it is installed, and findProcessAndKill sends TERM to processes whose
 * command line contains the given text. The process tests start real sleep and sh processes, so
 * they need a shell on the test machine.
 */
package com.torlanex.optheme.sdk

import com.alibaba.fastjson.JSON
import com.torlanex.optheme.sdk.SystemUiRun.Companion.CONFIG_DIR
import com.torlanex.optheme.sdk.aod.entity.AodConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageFile
import com.torlanex.optheme.sdk.aod.entity.AodImageFileListConfig
import com.torlanex.optheme.sdk.utils.ConfigUtils
import com.torlanex.optheme.sdk.utils.ImageFileUtils
import com.torlanex.optheme.sdk.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @After
    fun removeStored() = SystemUiRun.removeStored()

    @Test
    fun configIsStoredAsJsonNamedAfterItsClassAndReadBack() {
        val config = AodImageFileListConfig().apply {
            aodImageFileList.add(AodImageFile(true, "a.gif", "/sdcard/a.gif", true))
        }
        ConfigUtils.setConfig(config, AodImageFileListConfig::class.java)

        // The file name is the class name with its first letter lowered: AodImageFileListConfig
        // gives aodImageFileListConfig.json.
        val stored = JSON.parseObject(File(CONFIG_DIR, "aodImageFileListConfig.json").readText())
        assertEquals("/sdcard/a.gif", stored.getJSONArray("aodImageFileList").getJSONObject(0).getString("filePath"))
        assertEquals(config, ConfigUtils.getConfig(AodImageFileListConfig::class.java))
    }

    @Test
    fun missingConfigFileIsCreatedAndGivesNull() {
        // A missing file is created and read as null, not as a default object.
        assertNull(ConfigUtils.getConfig(AodConfig::class.java))
        assertTrue(File(CONFIG_DIR, "aodConfig.json").isFile)
    }

    @Test
    fun addedImageIsTheOnlyEnabledOneAndLast() {
        val list = AodImageFileListConfig().apply {
            aodImageFileList.add(AodImageFile(true, "old.png", "/sdcard/old.png"))
        }
        val added = AodImageFile(false, "new.png", "/sdcard/new.png")

        val result = ImageFileUtils.addImageFile(added, list)

        assertEquals(listOf(false, true), result.aodImageFileList.map { it.enabled })
        assertEquals(added, result.aodImageFileList.last())
        // A null list counts as empty, so the result holds only the added file.
        assertEquals(listOf(added), ImageFileUtils.addImageFile(added, null).aodImageFileList)
    }

    @Test
    fun moduleContextIsGivenOnlyWhenTheModuleIsInstalled() {
        val application = RuntimeEnvironment.getApplication()
        assertNull(Utils.getModuleContext(application))
        SystemUiRun.installModule()
        assertEquals(Utils.MODULE_PACKAGE, Utils.getModuleContext(application)!!.packageName)
    }

    @Test
    fun processFoundByNameIsKilled() {
        val process = ProcessBuilder("sleep", "307").start()
        Utils.findProcessAndKill(RuntimeEnvironment.getApplication(), "sleep 307")
        // true means sleep ended within 10 seconds, long before it would finish on its own.
        assertTrue(process.waitFor(10, TimeUnit.SECONDS))
    }

    @Test
    fun nameWithNoProcessKillsNone() {
        // The shell traps TERM and keeps looping, so each TERM it receives prints one line.
        // Reading ready first ensures the trap is in place.
        val process = ProcessBuilder("sh", "-c", "trap 'echo TERM' TERM; echo ready; while :; do sleep 0.1; done").start()
        val output = process.inputStream.bufferedReader()
        assertEquals("ready", output.readLine())
        Utils.findProcessAndKill(RuntimeEnvironment.getApplication(), "echo TERM")
        // echo TERM appears inside sh's own command line, so the match is by contained text.
        assertEquals("TERM", output.readLine())
        Utils.findProcessAndKill(RuntimeEnvironment.getApplication(), "no process 311")
        Thread.sleep(500)
        // No line within 500 ms means no process was signalled for a text that matches none.
        assertFalse(output.ready())
        process.destroyForcibly()
    }
}
