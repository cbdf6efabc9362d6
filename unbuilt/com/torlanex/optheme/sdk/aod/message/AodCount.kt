/*
 * Logs each new Int and passes it to NativeTools.changeAodCount. A null value throws at t!!.
 */
package com.torlanex.optheme.sdk.aod.message

import android.util.Log
import androidx.lifecycle.Observer
import com.torlanex.optheme.sdk.NativeTools

class AodCount: Observer<Int> {

    override fun onChanged(t: Int?) {
        Log.i("com.torlanex.optheme","$t")
        NativeTools.changeAodCount(t!!)
    }
}
