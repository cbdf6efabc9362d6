/*
 * Observer that applies an AOD image configuration. It first stores the value in Config.aodConfig.
 * It then builds FrameLayout layout parameters from the config's width, height, four margins and
 * gravity. Finally it loads every enabled image file listed in storage and sets it on the shared
 * aodView, as a GifDrawable when the entry is marked gif and as a plain drawable otherwise.
 */
package com.torlanex.optheme.sdk.aod.message

import android.util.Log
import android.widget.FrameLayout

import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer

import com.torlanex.optheme.sdk.Config
import com.torlanex.optheme.sdk.aod.entity.AodImageConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageFileListConfig
import com.torlanex.optheme.sdk.xp.tstorage.hok.XposedDataStorageClient

import dev.utils.app.image.ImageUtils

import pl.droidsonroids.gif.GifDrawable

class AodImageQ : Observer<AodImageConfig> {

    private val TAG = javaClass.name

    @RequiresApi(21)
    override fun onChanged(aodImageConfig: AodImageConfig?) {
        Log.i(TAG, "onChanged: ${aodImageConfig}")
        //设置全局
        Config.aodConfig.aodImageConfig = aodImageConfig
        // The global is assigned before this check, so a null config clears the stored setting but
        // leaves the view as it was.
        if (aodImageConfig == null) return
        val layoutParams = FrameLayout.LayoutParams(aodImageConfig.aodImageWidth, aodImageConfig.aodImageHeight)
        //设置margin
        layoutParams.setMargins(
            aodImageConfig.aodImageMarginsLeft,
            aodImageConfig.aodImageMarginsTop,
            aodImageConfig.aodImageMarginsRight,
            aodImageConfig.aodImageMarginsBottom
        )
        //设置gravity
        layoutParams.gravity = aodImageConfig.aodImageGravity

        val methodsInterface = XposedDataStorageClient().methodsInterface
        // A missing stored list config falls back to a default-constructed AodImageFileListConfig
        // instead of failing.
        val aodImageFileListConfig = methodsInterface.aodImageFileListConfig ?: AodImageFileListConfig()
        val aodImageFileList = aodImageFileListConfig.aodImageFileList
        // Every enabled entry is set on the same view in turn, sharing one layoutParams object.
        // For example, with entries A and C enabled and B disabled, C's image is the one left
        // showing.
        for (aodImageFile in aodImageFileList) {
            if (aodImageFile.enabled) {
                val bitmap = methodsInterface.getBitmap(aodImageFile.filePath)
                // The file bytes come from calling get on getBitmap's result with the storage
                // interface, then casting to ByteArray. Any other type throws ClassCastException.
                val bitmapFileBytes = bitmap.get(methodsInterface) as ByteArray
                when {
                    aodImageFile.gif -> {
                        Log.i(TAG, "onChanged: gif")
                        // aodView must already be assigned in Config.aodConfig; if it is null, !!
                        // throws NullPointerException.
                        Config.aodConfig.aodView!!.setLayoutParams(layoutParams)
                        Config.aodConfig.aodView!!.setImageDrawable(GifDrawable(bitmapFileBytes))
                    }
                    else -> {
                        Log.i(TAG, "onChanged: nogif")
                        Config.aodConfig.aodView!!.setLayoutParams(layoutParams)
                        Config.aodConfig.aodView!!.setImageDrawable(ImageUtils.byteToDrawable(bitmapFileBytes))
                    }
                }

            }
        }

    }

}
