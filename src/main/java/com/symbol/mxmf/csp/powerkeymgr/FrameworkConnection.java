/*
 * Sends the registration request once the framework service binds. It wraps the decoded payload as
 * an ETV parm of the CspMgr characteristic in the registration XML and sends it through
 * processXmlRequest. Then it unbinds and stops the owning service. A disconnect only clears the
 * framework proxy.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.dsd.DsdDocument;
import com.symbol.dsd.DsdUtil;

class FrameworkConnection implements ServiceConnection {

    final MxPowerKeyMgrCSPService service;

    FrameworkConnection(MxPowerKeyMgrCSPService service) {
        this.service = service;
}


    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        String returnValueFromFramework = null;
        service.frameworkService =  com.symbol.mxmf.XmlServiceStub.asInterface(binder);
        if (service.frameworkService != null) {
            if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "onServiceConnected: Mx framework service is connected");
        }

        try {
            DsdDocument mDsdDocument = new DsdDocument(service.xmlContent);

            // xmlContent is set in onCreate, so this step relies on onCreate having run before
            // onStartCommand starts the bind.
            String requestXmlPayload = DsdUtil.addParm(mDsdDocument, "CspMgr","ETV", new com.symbol.dsd.codec.PayloadDecoder().decode(service.encodedPayload)).toString();
            // A RemoteException is only printed, so the response logged below stays null.
            returnValueFromFramework = service.frameworkService.processXmlRequest(requestXmlPayload,null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "onServiceConnected: received Mx framework response: returnValueFromFramework=" + returnValueFromFramework);
         // The service unbinds and stops whether or not the request succeeded, so each start sends
         // the registration once and then ends the service.
         service.unbindService(service.frameworkConnection);
        if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "onServiceConnected: unbindService");
        service.stopSelf();
        if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "onServiceConnected: stopSelf");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.frameworkService = null;
        if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "onServiceDisconnected");
    }

}
