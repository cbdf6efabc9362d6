// Stand-in for SystemUI of a OnePlus phone: the screen turning on and off.
package com.android.systemui.keyguard;

public class KeyguardViewMediator {
    public boolean screenOn;

    public void notifyScreenTurnedOn() {
        screenOn = true;
    }

    public void notifyScreenTurnedOff() {
        screenOn = false;
    }
}
