/*
 * Checks the repeat hooks against the settings stored before each test: a notification count of 3
 * every 2000 ms and an AOD count of 2 every 5000 ms. Each test calls a hooked method once, lets
 * the clock run a minute and compares the event times, measured from the first event.
 */
package com.torlanex.optheme.sdk

import android.os.Build
import com.android.systemui.doze.DozeTriggers
import com.jeremyliao.liveeventbus.LiveEventBus
import com.oneplus.aod.OpAodDisplayViewManager
import com.torlanex.optheme.sdk.SystemUiRun.Companion.clockRuns
import com.torlanex.optheme.sdk.SystemUiRun.Companion.hooked
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeHookTest {

    @Before
    fun storeSettings() = SystemUiRun.store("aodConfig.json", """{"enabled":true,
        "aodNotificationCountEnabled":true,"aodNotificationCount":3,"aodNotificationCountTime":2000,
        "aodCountEnabled":true,"aodCount":2,"aodCountTime":5000}""")

    @After
    fun removeStored() = SystemUiRun.removeStored()

    /** The times at which a notification pulsed, from its arrival. */
    private fun notificationPulses(): List<Long> {
        val dozeTriggers = DozeTriggers()
        hooked(dozeTriggers, DozeTriggers::class.java, "onNotification", Runnable {})
        clockRuns(60_000)
        return dozeTriggers.pulses.map { it - dozeTriggers.pulses[0] }
    }

    /** The times at which the AOD showed, from the first show. */
    private fun aodShows(): List<Long> {
        val shows = SystemUiRun.showAod()
        clockRuns(60_000)
        return shows.map { it - shows[0] }
    }

    @Test
    fun notificationPulsesCountTimesOnePulseDurationApart() {
        SystemUiRun.boot()
        // aodNotificationCount 3 means three pulses in all, set aodNotificationCountTime 2000 ms
        // apart.
        assertEquals(listOf(0L, 2000L, 4000L), notificationPulses())
    }

    @Test
    fun aodShowsAgainCountTimesAndTheStockLoopIsSkipped() {
        for (sdk in listOf(Build.VERSION_CODES.Q, Build.VERSION_CODES.R)) {
            SystemUiRun.boot(sdk)
            // aodCount 2 counts the repeats after the first show, so there are three shows 5000 ms
            // apart, on both the Android 10 and the Android 11 host.
            assertEquals(listOf(0L, 5000L, 10000L), aodShows())
            val viewManager = OpAodDisplayViewManager()
            hooked(viewManager, viewManager.javaClass, "startLoopAnimation", 0L, 1000L)
            // Zero means the hook kept the stock loop animation from running.
            assertEquals(0, viewManager.loopAnimations)
        }
    }

    @Test
    fun liveCountsAreUsedNext() {
        SystemUiRun.boot(Build.VERSION_CODES.R)
        // Live posts override the stored counts: 0 leaves only the first pulse, and 1 gives one
        // repeat show.
        LiveEventBus.get<Any>("com.torlanex.optheme.sdk\$AodNotificationCount").post(0)
        LiveEventBus.get<Any>("com.torlanex.optheme.sdk\$AodCount").post(1)
        assertEquals(listOf(0L), notificationPulses())
        assertEquals(listOf(0L, 5000L), aodShows())
    }
}
