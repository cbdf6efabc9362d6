/*
 * Observer that logs each integer it receives and forwards it to native code through
 * NativeTools.changeAodCountQ; a null value throws at t!!.
 */
package com.torlanex.optheme.sdk.aod.message

import android.util.Log

import androidx.lifecycle.Observer

import com.torlanex.optheme.sdk.NativeTools

/**
 * 亮屏回调,间隔
 */
class AodCountQ : Observer<Int> {

    override fun onChanged(t: Int?) {
        Log.i("com.torlanex.optheme", "$t")
        NativeTools.changeAodCountQ(t!!)
    }

}
