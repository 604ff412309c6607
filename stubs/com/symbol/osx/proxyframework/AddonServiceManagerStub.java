// Stand-in for the addon service's binder base (outside code that can't be had here): a local
// Binder that asInterface hands back as IMxAddonServiceManager.
package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;

public abstract class AddonServiceManagerStub extends Binder implements IMxAddonServiceManager {
    public static IMxAddonServiceManager asInterface(IBinder binder) {
        return binder instanceof IMxAddonServiceManager ? (IMxAddonServiceManager) binder : null;
    }
}
