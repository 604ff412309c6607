// Stand-in for the device's addon service interface (outside code that can't be had here): the
// getters and setters of the four settings that PowerKeyMgrCharacteristic calls.
package com.symbol.mx.aidl;

import android.os.RemoteException;

public interface IMxService {
    boolean getAirplaneModeStatus() throws RemoteException;

    boolean setAirplaneMode(boolean enable) throws RemoteException;

    boolean getSafeModeStatus() throws RemoteException;

    boolean setSafeMode(boolean enable) throws RemoteException;

    boolean getPowerButtonInstantlyLockStatus() throws RemoteException;

    boolean enablePowerButtonInstantlyLock() throws RemoteException;

    boolean disablePowerButtonInstantlyLock() throws RemoteException;

    boolean getTurnOnPwrBtnInstantLockStatus() throws RemoteException;

    boolean turnOnPwrBtnInstantLock() throws RemoteException;

    boolean turnOffPwrBtnInstantLock() throws RemoteException;
}
