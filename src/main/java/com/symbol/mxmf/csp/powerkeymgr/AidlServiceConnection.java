/*
 * Watches the binding to the addon service manager and publishes its proxy in the static
 * MxPowerKeyMgrCSPService.aidlService, which waitForAidlService polls and processXml passes to
 * each new PowerKeyMgrCharacteristic.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AidlServiceConnection implements ServiceConnection
{
    final MxPowerKeyMgrCSPService service;

    AidlServiceConnection(MxPowerKeyMgrCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder obj)
    {
        // The field is static, so every service instance shares this one proxy; it is stored even
        // if asInterface returns null.
        MxPowerKeyMgrCSPService.aidlService = com.symbol.osx.proxyframework.AddonServiceManagerStub.asInterface(obj);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        // Cleared on disconnect, so the next request waits for the service to connect again.
        MxPowerKeyMgrCSPService.aidlService = null;
    }

}
