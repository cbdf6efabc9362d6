/*
 * Observer that logs each long duration it receives and forwards it to native code through
 * NativeTools.changeAodCountTimeQ; null throws at t!!.
 */
package com.torlanex.optheme.sdk.aod.message

import android.util.Log

import androidx.lifecycle.Observer

import com.torlanex.optheme.sdk.NativeTools

/**
 * 亮获时长
 */
class AodCountTimeQ : Observer<Long> {

    override fun onChanged(t: Long?) {
        Log.i("com.torlanex.optheme", "$t")
        NativeTools.changeAodCountTimeQ(t!!)
    }

}
