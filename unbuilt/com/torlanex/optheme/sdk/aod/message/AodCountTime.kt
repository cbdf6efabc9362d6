/*
 * Logs each new Long and passes it to NativeTools.changeAodCountTime. A null value throws at t!!.
 */
package com.torlanex.optheme.sdk.aod.message

import android.util.Log
import androidx.lifecycle.Observer
import com.torlanex.optheme.sdk.NativeTools

/**
 * 更改时间
 */
class AodCountTime : Observer<Long> {
    override fun onChanged(t: Long?) {
        Log.i("com.torlanex.optheme","$t")
        NativeTools.changeAodCountTime(t!!)
    }
}
