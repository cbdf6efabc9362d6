/*
 * Checks that SystemUI, once booted, holds in Config.aodConfig what the three JSON files contain,
 * as fetched through the storage service. Fields missing from the JSON keep their defaults. The
 * image settings nest inside AodConfig and the file list nests inside those. With nothing stored,
 * every field is a default and the file list is empty.
 */
package com.torlanex.optheme.sdk

import com.torlanex.optheme.sdk.SystemUiRun.Companion.store
import com.torlanex.optheme.sdk.aod.entity.AodConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageFile
import com.torlanex.optheme.sdk.aod.entity.AodImageFileListConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.LinkedList

@RunWith(RobolectricTestRunner::class)
class StorageTest {

    @After
    fun removeStored() = SystemUiRun.removeStored()

    @Test
    fun systemUiGetsTheStoredSettings() {
        store("aodConfig.json", """{"aodNotificationCount":4,"aodCountTime":1500}""")
        store("aodImageConfig.json", """{"aodImageWidth":300,"aodImageGravity":17}""")
        store("aodImageFileListConfig.json",
            """{"aodImageFileList":[{"enabled":true,"fileName":"a.png","filePath":"/tmp/a.png"}]}""")

        SystemUiRun.boot()

        val files = AodImageFileListConfig(LinkedList(listOf(AodImageFile(true, "a.png", "/tmp/a.png"))))
        val image = AodImageConfig(files, aodImageWidth = 300, aodImageGravity = 17)
        // Only aodNotificationCount 4 and aodCountTime 1500 differ from AodConfig's defaults.
        assertEquals(AodConfig(aodNotificationCount = 4, aodCountTime = 1500, aodImageConfig = image), Config.aodConfig)
    }

    @Test
    fun systemUiGetsDefaultsWhereNothingIsStored() {
        SystemUiRun.boot()
        assertEquals(AodConfig(aodImageConfig = AodImageConfig(AodImageFileListConfig())), Config.aodConfig)
    }
}
