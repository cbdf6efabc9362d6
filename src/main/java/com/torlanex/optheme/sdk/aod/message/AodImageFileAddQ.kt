/*
 * Observer that logs each AodImageFile and passes it on to setAodImageFileListConfig of a new
 * XposedDataStorageClient's methodsInterface. Because no null check is made, a null value is
 * handed over unchanged.
 */
package com.torlanex.optheme.sdk.aod.message

import android.util.Log

import androidx.lifecycle.Observer

import com.torlanex.optheme.sdk.aod.entity.AodImageFile
import com.torlanex.optheme.sdk.xp.tstorage.hok.XposedDataStorageClient

/**
 * 添加文件
 */
class AodImageFileAddQ : Observer<AodImageFile> {

    private val TAG = javaClass.name

    override fun onChanged(t: AodImageFile?) {
        Log.i(TAG, "onChanged: ${t}")
        XposedDataStorageClient().methodsInterface.setAodImageFileListConfig(t)
    }
}
