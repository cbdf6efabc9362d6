/*
 * Passes each observed Long value to NativeTools.changeAodCountTime.
 */
package com.torlanex.optheme.sdk.message

import androidx.lifecycle.Observer
import com.torlanex.optheme.sdk.NativeTools

public class AodCountTime : Observer<Long> {
    override fun onChanged(t: Long?) {
        // This observer takes Long values rather than Int, and a null value throws.
        NativeTools.changeAodCountTime(t!!)
    }
}
