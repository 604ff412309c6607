/*
 * Binder endpoint returned from onBind. Both entry points parse the payload and answer with a
 * PowerKeyMgr failure document when the caller is not the framework package or the DSD version is
 * above 4.3. Otherwise they run processXml and stamp the response with version 4.3. Only
 * processXML also rejects platforms older than KitKat. processXmlRequest ignores its map and
 * passes the payload to processXML, so the authorization and version checks run twice on that
 * path.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.os.Build;
import android.util.Log;

import com.symbol.dsd.DsdDocument;
import com.symbol.dsd.DsdUtil;

import java.util.Map;

class RequestHandler extends com.symbol.mxmf.XmlServiceStub {

    final MxPowerKeyMgrCSPService service;
    RequestHandler(MxPowerKeyMgrCSPService service) {
        super();
        this.service = service;

    }

    @Override
    public String processXML(String payload) {
        if (StartPowerKeyMgrCSPService.loggingEnabled) Log.i("MxPowerKeyMgrCSPService", "processXML: received Mx framework request: sRequest=" + payload);
        final DsdDocument dsdDocument = new DsdDocument(payload);
        String result="";
        // Checked first, so a request on an older platform fails even from an authorized caller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            result= DsdUtil.buildFailure(dsdDocument,"PowerKeyMgr","PowerKeyMgr Characteristic is unsupported").toString();
        } else if (!service.isCallerAuthorized()) {
             result = DsdUtil.buildFailure(dsdDocument, "PowerKeyMgr", "Caller is Unauthorized").toString();
        } else if (!service.isSupportedDsd(dsdDocument)) {
            result = DsdUtil.buildFailure(dsdDocument,"PowerKeyMgr","The DSD version is higher than current supported DSD 4.3").toString();
        }
        else {
            String resultXmlPayload = service.processXml(payload);
            // Parses processXml's output again just to set the version; on the processXmlRequest
            // path the version is set a second time.
            result = DsdUtil.setDsdVersion(new DsdDocument(resultXmlPayload),"PowerKeyMgr","4.3").toString();
            if (StartPowerKeyMgrCSPService.loggingEnabled) Log.i("MxPowerKeyMgrCSPService", "result from process xml ::" + result);
        }

        return result;
    }

    @Override
    public String processXmlRequest(String payload, Map optionalUserParamsMap) {
        if (StartPowerKeyMgrCSPService.loggingEnabled){
            Log.i("MxPowerKeyMgrCSPService", "processXmlRequest: received Mx framework request: Request=" + payload);
            Log.d("MxPowerKeyMgrCSPService", "processXmlRequest: " + optionalUserParamsMap);
        }
        final DsdDocument dsdDocument = new DsdDocument(payload);
        String result ="";

        if (!service.isCallerAuthorized()) {
             result = DsdUtil.buildFailure(dsdDocument, "PowerKeyMgr", "Caller is Unauthorized").toString();
        } else if (!service.isSupportedDsd(dsdDocument)) {
            result = DsdUtil.buildFailure(dsdDocument,"PowerKeyMgr","The DSD version is higher than current supported DSD 4.3").toString();
        }
        else {

            // The outer checks have already passed, so only the platform check in processXML can
            // newly reject the request.
            String responseString = processXML(payload);
            result = DsdUtil.setDsdVersion(new DsdDocument(responseString),"PowerKeyMgr","4.3").toString();
            if (StartPowerKeyMgrCSPService.loggingEnabled)
                Log.i("MxPowerKeyMgrCSPService", "result from process xml ::" + result);
        }
        return result;
    }


}
