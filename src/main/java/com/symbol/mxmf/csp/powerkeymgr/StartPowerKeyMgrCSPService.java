/*
 * Broadcast receiver that starts MxPowerKeyMgrCSPService for every intent delivered, whatever its
 * action.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver which starts MxPowerKeyMgrCSPService on any intent it receives.
 */
public class StartPowerKeyMgrCSPService extends BroadcastReceiver {

    /**
     * Off by default; every Log call in this package checks this switch first.
     */
    static public boolean loggingEnabled = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(loggingEnabled ){
            Log.i("StartPowerKeyMgrCSPService", "Start MxPowerKeyMgrCSPService based on receiving this intent:" + intent);
        }

        Intent i = new Intent(context,
                MxPowerKeyMgrCSPService.class);
        context.startService(i);

    }


}
