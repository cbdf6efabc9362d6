/*
 * Passes each observed Int value to NativeTools.changeAodCount.
 */
package com.torlanex.optheme.sdk.message

import androidx.lifecycle.Observer
import com.torlanex.optheme.sdk.NativeTools

public class AodCount : Observer<Int> {

    override fun onChanged(t: Int?) {
        // A null value throws NullPointerException before the call.
        NativeTools.changeAodCount(t!!)
    }
}
