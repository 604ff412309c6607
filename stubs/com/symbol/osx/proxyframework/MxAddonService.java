// Stand-in for the device's addon service (a device service that can't be had here): it holds the
// four settings, all off at first, and its setters change them.
package com.symbol.osx.proxyframework;

/**
 * Each setter writes one volatile flag and returns true; the two power-button lock flags are
 * separate, each changed only by its own pair of calls.
 */
public class MxAddonService extends AddonServiceManagerStub {
    private volatile boolean airplaneMode;
    private volatile boolean safeMode;
    private volatile boolean instantlyLock;
    private volatile boolean instantLockOn;

    @Override
    public boolean getAirplaneModeStatus() {
        return airplaneMode;
    }

    @Override
    public boolean setAirplaneMode(boolean enable) {
        airplaneMode = enable;
        return true;
    }

    @Override
    public boolean getSafeModeStatus() {
        return safeMode;
    }

    @Override
    public boolean setSafeMode(boolean enable) {
        safeMode = enable;
        return true;
    }

    @Override
    public boolean getPowerButtonInstantlyLockStatus() {
        return instantlyLock;
    }

    @Override
    public boolean enablePowerButtonInstantlyLock() {
        instantlyLock = true;
        return true;
    }

    @Override
    public boolean disablePowerButtonInstantlyLock() {
        instantlyLock = false;
        return true;
    }

    @Override
    public boolean getTurnOnPwrBtnInstantLockStatus() {
        return instantLockOn;
    }

    @Override
    public boolean turnOnPwrBtnInstantLock() {
        instantLockOn = true;
        return true;
    }

    @Override
    public boolean turnOffPwrBtnInstantLock() {
        instantLockOn = false;
        return true;
    }
}
