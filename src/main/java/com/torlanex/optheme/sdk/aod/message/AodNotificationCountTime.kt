/*
 * Observer that logs each integer and stores it in Config.aodConfig.aodNotificationCountTime
 * rather than calling native code; null throws at t!!.
 */
package com.torlanex.optheme.sdk.aod.message

import android.util.Log

import androidx.lifecycle.Observer

import com.torlanex.optheme.sdk.Config

class AodNotificationCountTime : Observer<Int> {

    override fun onChanged(t: Int?) {
        Log.i("com.torlanex.optheme", "$t")
        Config.aodConfig.aodNotificationCountTime = t!!
    }
}
