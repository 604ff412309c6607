/*
 * Reads and writes airplane mode, safe mode and two power button screen lock settings through a
 * bound IMxService, and also reports this app's version. The constructor registers four writable
 * names and five readable names, and queryParam and applyParam look up the upper-cased name's
 * position in those lists and switch on that index. Each call resets the shared resultCode, puts
 * its answer or a formatted error element in the inherited status, and returns a code. Read and
 * written values use "1" for on and "2" for off.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;
import com.symbol.mx.aidl.IMxService;
import com.symbol.dsd.DsdDocument;
import com.symbol.dsd.DsdUtil;

public class PowerKeyMgrCharacteristic extends CommandResult {
    private static String logTag = "PowerKeyMgrCharacteristic";
    private Context context;
    /**
     * Reset to CODE_OK at the start of queryParam and applyParam, so a code from an earlier call
     * does not carry into the next one.
     */
    private int resultCode = CODE_OK;

    /**
     * Static, so all instances share one service reference, and each constructor call replaces it.
     * While it is null, every query except VERSION fails with a binding error, and so does every
     * apply with a non-empty value for a supported name.
     */
    private static IMxService mxService;

    /**
     * Order matters: applyParam switches on the index of the upper-cased name, so AIRPLANEMODE is
     * case 0 and AUTOSCREENLOCKSTATE is case 3. Reordering this array means reordering the switch
     * cases too.
     */
    private String[] writeParamNames = {
            "AIRPLANEMODE",
            "SAFEMODE",
            "AUTOSCREENLOCKOPTION",
            "AUTOSCREENLOCKSTATE"
    };

    /**
     * Holds the same settings as writeParamNames shifted by one, with VERSION first as case 0 in
     * queryParam. VERSION is the one entry answered without the service.
     */
    private String[] readParamNames = {
            "VERSION",
            "AIRPLANEMODE",
            "SAFEMODE",
            "AUTOSCREENLOCKOPTION",
            "AUTOSCREENLOCKSTATE"
    };

    public PowerKeyMgrCharacteristic(Context context, IMxService mxService) {
        addNames(writeParamNames);
        addValues(readParamNames);
        this.context = context;
        this.mxService = mxService;
    }

    /**
     * Returns CODE_OK with the answer in status, or CODE_ERROR with an error element in status.
     * The name is matched by upper-casing it, so value2Query must be non-null. For example,
     * "airplanemode" becomes index 1 and yields "1" when airplane mode is on.
     */
    @Override
    public int queryParam(String value2Query, DsdDocument doc) throws PackageManager.NameNotFoundException, RemoteException {

        if (StartPowerKeyMgrCSPService.loggingEnabled)
            Log.d(logTag, "handleQuery method::" + value2Query);

        resultCode = CODE_OK;
        // Unknown names are rejected before the binding check, so an unsupported query reports
        // unsupported even when no service is bound.
        if (!this.values.contains(value2Query.toUpperCase())) {
            status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "unsupported"), "PowerKeyMgr", value2Query, value2Query, "Param query is not supported");
            resultCode = CODE_ERROR;
        } else if (mxService == null && this.values.indexOf(value2Query.toUpperCase()) != 0) {
            // The settings are read through the service, so they fail as applyParam does when it
            // is not bound. VERSION does not need it.
            status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "Binding Error"), "PowerKeyMgr", "Reason", "Not Bind", "Not bind with Mx service");
            resultCode = CODE_ERROR;
        } else {
            switch (this.values.indexOf(value2Query.toUpperCase())) {
                case 0: {
                    // Reads the versionName of this app's own package. A lookup failure propagates
                    // as NameNotFoundException instead of becoming an error status.
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    status = pinfo.versionName;
                    resultCode = CODE_OK;
                    break;
                }

                case 1: {
                    // The boolean is mapped to the same "1"/"2" encoding that applyParam accepts,
                    // so a queried value can be sent back to applyParam unchanged.
                    status = mxService.getAirplaneModeStatus() ? "1" : "2";

                    resultCode = CODE_OK;
                    break;
                }
                case 2: {
                    status = mxService.getSafeModeStatus() ? "1" : "2";
                    resultCode = CODE_OK;
                    break;
                }
                case 3: {
                    // Cases 3 and 4 read two separate service settings, matching the
                    // enable/disable calls in applyParam's case 2 and the turn on/off calls in its
                    // case 3.
                    status = mxService.getPowerButtonInstantlyLockStatus() ? "1" : "2";
                    resultCode = CODE_OK;
                    break;
                }
                case 4: {
                    status = mxService.getTurnOnPwrBtnInstantLockStatus() ? "1" : "2";
                    resultCode = CODE_OK;
                    break;
                }
                // Reached only if a name passes the contains check but sits at a position that has
                // no case here.
                default: {
                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "invalid"), "PowerKeyMgr", value2Query, value2Query, "Wrong value of param - query");
                    resultCode = CODE_ERROR;
                }
            }
        }
        return resultCode;
    }

    /**
     * Checks the name, then the value, then the service binding, in that order, and makes at most
     * one setter call. Success leaves status at "ERR_SUCCESS" and returns CODE_OK. A rejected
     * value returns CODE_ERROR and a setter reporting false returns CODE_UPDATED, each with the
     * error in status. RemoteException from the service is not caught here.
     */
    @Override
    public int applyParam(String paramType, String paramValue, DsdDocument doc) throws RemoteException {

        resultCode = CODE_OK;
        // Preset so that every successful path, including requests that change nothing, reports
        // success without setting status again.
        status = "ERR_SUCCESS";
        if (StartPowerKeyMgrCSPService.loggingEnabled)
            Log.d(logTag, "param Type is in handleParameter:: " + paramType);

        if (!this.names.contains(paramType.toUpperCase())) {
            status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "unsupported"), "PowerKeyMgr", paramType, paramValue, "Param type is not supported");
            resultCode = CODE_ERROR;
        } else {
            if (StartPowerKeyMgrCSPService.loggingEnabled)
                Log.d(logTag, "param Type is in handleParameter:: " + paramType + "  value is ::" + paramValue);
            // The value is checked before the binding, so a null or empty value reports invalid
            // even when no service is bound.
            if (paramValue != null && !paramValue.isEmpty()) {


                // Returns before the switch, so no case calls through a null service.
                if (mxService == null){
                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "Binding Error"), "PowerKeyMgr", "Reason", "Not Bind", "Not bind with Mx service");
                    resultCode = CODE_ERROR;
                    return  resultCode;
                }

                // "0" leaves the setting unchanged, "1" turns it on, "2" turns it off
                switch (this.names.indexOf(paramType.toUpperCase())) {
                    case 0: {
                        if (paramValue.equalsIgnoreCase("0"))
                            resultCode = CODE_OK;
                        else if (paramValue.equalsIgnoreCase("1")) {
                            // Reading the state first makes the request idempotent. Asking for "1"
                            // when airplane mode is already on skips setAirplaneMode and ends with
                            // CODE_OK and status "ERR_SUCCESS".
                            if (!mxService.getAirplaneModeStatus()) {
                                if (mxService.setAirplaneMode(true)) {
                                    resultCode = CODE_OK;
                                } else {
                                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "exception"), "PowerKeyMgr", paramType, paramValue, "Error in Enable Airplane Mode");
                                    // A false result from the setter is returned as CODE_UPDATED,
                                    // not CODE_ERROR, with the failure text in status.
                                    return CODE_UPDATED;
                                }
                            }
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            if (mxService.getAirplaneModeStatus()) {
                                if (mxService.setAirplaneMode(false)) {
                                    resultCode = CODE_OK;
                                } else {
                                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "exception"), "PowerKeyMgr", paramType, paramValue, "Error in Disable Airplane Mode");
                                    return CODE_UPDATED;
                                }
                            }
                        } else {
                            // Only the exact strings "0", "1" and "2" are accepted, so values such
                            // as " 1" or "01" land here and return CODE_ERROR.
                            status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "unsupported"), "PowerKeyMgr", paramType, paramValue, "Wrong value of parm");
                            return CODE_ERROR;
                        }
                        break;
                    }
                    case 1: {
                        if (paramValue.equalsIgnoreCase("0")) {
                            resultCode = CODE_OK;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            // Follows the same read-then-set pattern as airplane mode, using the
                            // safe mode getter and setter.
                            if (!mxService.getSafeModeStatus()) {
                                if (mxService.setSafeMode(true)) {
                                    resultCode = CODE_OK;
                                } else {
                                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "exception"), "PowerKeyMgr", paramType, paramValue, "Error in Enable Safe Mode");
                                    return CODE_UPDATED;
                                }
                            }
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            if (mxService.getSafeModeStatus()) {
                                if (mxService.setSafeMode(false)) {
                                    resultCode = CODE_OK;
                                } else {
                                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "exception"), "PowerKeyMgr", paramType, paramValue, "Error in Disable Safe Mode");
                                    return CODE_UPDATED;
                                }
                            }
                        } else {
                            status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "unsupported"), "PowerKeyMgr", paramType, paramValue, "Wrong value of parm");
                            return CODE_ERROR;
                        }
                        break;
                    }
                    case 2: {
                        if (paramValue.equalsIgnoreCase("0")) {
                            resultCode = CODE_OK;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            // Switches with separate enable and disable calls instead of a boolean
                            // setter. The state is still read first, so a request matching the
                            // current state makes no service call.
                            if (!mxService.getPowerButtonInstantlyLockStatus()) {
                                if (mxService.enablePowerButtonInstantlyLock()) {
                                    resultCode = CODE_OK;
                                } else {
                                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "exception"), "PowerKeyMgr", paramType, paramValue, "Error in Enabling Auto Screen Lock");
                                    return CODE_UPDATED;
                                }
                            }
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            if (mxService.getPowerButtonInstantlyLockStatus()) {
                                if (mxService.disablePowerButtonInstantlyLock()) {
                                    resultCode = CODE_OK;
                                } else {
                                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "exception"), "PowerKeyMgr", paramType, paramValue, "Error in Disabling Auto SCreen Lock");
                                    return CODE_UPDATED;
                                }
                            }
                        } else {
                            status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "unsupported"), "PowerKeyMgr", paramType, paramValue, "Wrong value of parm");
                            return CODE_ERROR;
                        }
                        break;
                    }
                    case 3: {
                        if (paramValue.equalsIgnoreCase("0")) {
                            resultCode = CODE_OK;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            // Uses its own status getter and its own turn on/off calls, separate
                            // from the lock setting handled in case 2.
                            if (!mxService.getTurnOnPwrBtnInstantLockStatus()) {
                                if (mxService.turnOnPwrBtnInstantLock()) {
                                    resultCode = CODE_OK;
                                } else {
                                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "exception"), "PowerKeyMgr", paramType, paramValue, "Error in Turning on Auto Screen Lock");
                                    return CODE_UPDATED;
                                }
                            }
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            if (mxService.getTurnOnPwrBtnInstantLockStatus()) {
                                if (mxService.turnOffPwrBtnInstantLock()) {
                                    resultCode = CODE_OK;
                                } else {
                                    status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "exception"), "PowerKeyMgr", paramType, paramValue, "Error in Turning off Auto SCreen Lock");
                                    return CODE_UPDATED;
                                }
                            }
                        } else {
                            status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "unsupported"), "PowerKeyMgr", paramType, paramValue, "Wrong value of parm");
                            return CODE_ERROR;
                        }
                        break;
                    }

                    default:
                        // Reached only if a name passes the contains check but has no case here.
                        this.status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "unknown"), "PowerKeyMgr", paramType, paramValue, "Wrong value of parm-name");
                        resultCode = CODE_ERROR;
                }
            } else {
                // An unsupported name is reported before this, so this error only arises for a
                // supported name given a null or empty value.
                status = DsdUtil.formatError(DsdUtil.createErrorElement(doc, "PowerKeyMgr", "invalid"), "PowerKeyMgr", paramType, paramValue, "Param value is null or empty");
                resultCode = CODE_ERROR;
            }
        }
        // Reached after a success, an unchanged value, an unknown-name error or an empty-value
        // error. Wrong values and setter failures have already returned earlier with their own
        // codes.
        return resultCode;
    }
}
