/*
 * Stores each observed Int value in Config.aodConfig.aodNotificationCountTime.
 */
package com.torlanex.optheme.sdk.message

import androidx.lifecycle.Observer
import com.torlanex.optheme.sdk.Config

public class AodNotificationCountTime : Observer<Int> {

    override fun onChanged(t: Int?) {
        // A null value throws NullPointerException before anything is stored.
        Config.aodConfig.aodNotificationCountTime = t!!
    }
}
