/*
 * Decodes image files into bitmaps, and adds an image entry to an AOD image list config after
 * disabling the entries already listed.
 */
package com.torlanex.optheme.sdk.utils

import android.graphics.Bitmap
import com.torlanex.optheme.sdk.aod.entity.AodImageFile
import com.torlanex.optheme.sdk.aod.entity.AodImageFileListConfig
import dev.utils.app.image.ImageUtils

object ImageFileUtils {
    private val TAG = ImageFileUtils::class.java.name

    fun getImage(filePath: String): Bitmap? {
        return ImageUtils.decodeFile(filePath)
    }

    fun addImageFile(
        aodImageFile: AodImageFile,
        aodImageFileListConfig: AodImageFileListConfig?
    ): AodImageFileListConfig {
        aodImageFile.enabled = true
        // A null config starts a new list, and the new entry is appended after the loop, so the
        // loop disables only the entries that were already in the list.
        val config = aodImageFileListConfig ?: AodImageFileListConfig()
        config.aodImageFileList.forEach {
            if (it.enabled) {
                it.enabled = false
            }
        }
        config.aodImageFileList.add(aodImageFile)
        return config
    }
}
