/*
 * Forwards each observed Int value to NativeTools.changeAodNotification.
 */
package com.torlanex.optheme.sdk.message

import androidx.lifecycle.Observer
import com.torlanex.optheme.sdk.NativeTools

public class AodNotificationCount : Observer<Int> {

    override fun onChanged(t: Int?) {
        // A null value throws NullPointerException here.
        NativeTools.changeAodNotification(t!!)
    }
}
