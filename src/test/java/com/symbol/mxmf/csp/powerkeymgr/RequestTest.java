package com.symbol.mxmf.csp.powerkeymgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.symbol.osx.proxyframework.MxAddonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private static final String FRAMEWORK = "com.symbol.mxmf";
    private final Device device = new Device();

    private static String doc(String characteristic) {
        return "<wap-provisioningdoc>" + characteristic + "</wap-provisioningdoc>";
    }

    private static String powerKeyMgr(String body) {
        return "<characteristic type=\"PowerKeyMgr\">" + body + "</characteristic>";
    }

    /**
     * Builds the text by concatenation with no escaping, so names and values must hold no quotes
     * or angle brackets.
     */
    private static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    private static String query(String name) {
        return "<parm-query name=\"" + name + "\"/>";
    }

    /**
     * Requests sent this way come from the framework package; tests of other callers use
     * device.send directly.
     */
    private String send(String characteristic) throws Exception {
        return device.send(FRAMEWORK, doc(characteristic));
    }

    /**
     * Only checks that some desc attribute equals the text, so it passes whether the error sits on
     * a characteristic-error or a parm-error.
     */
    private static void assertRefused(String error, String answer) {
        assertTrue(answer, answer.contains("desc=\"" + error + "\""));
    }

    @Test
    public void setsSettingsAndQueriesThemBack() throws Exception {
        device.boot();
        String queries = query("Version") + query("AirplaneMode") + query("SafeMode")
                + query("AutoScreenLockOption") + query("AutoScreenLockState");
        String on = parm("AirplaneMode", "1") + parm("AutoScreenLockState", "1");
        assertEquals(doc("<characteristic type=\"PowerKeyMgr\" version=\"4.3\">" + on + parm("Version", "4.3")
                        + parm("AirplaneMode", "1") + parm("SafeMode", "2") + parm("AutoScreenLockOption", "2")
                        + parm("AutoScreenLockState", "1") + "</characteristic>"),
                send(powerKeyMgr(on + queries)));
        // AutoScreenLockState is held by the addon service as its turn-on instant lock flag.
        assertTrue(device.addon.getAirplaneModeStatus() && device.addon.getTurnOnPwrBtnInstantLockStatus());

        // Value 2 turns the same settings off, and the queries then read back 2.
        String off = parm("AirplaneMode", "2") + parm("AutoScreenLockState", "2");
        assertEquals(doc("<characteristic type=\"PowerKeyMgr\" version=\"4.3\">" + off
                        + parm("AirplaneMode", "2") + parm("AutoScreenLockState", "2") + "</characteristic>"),
                send(powerKeyMgr(off + query("AirplaneMode") + query("AutoScreenLockState"))));
    }

    @Test
    public void refusesWithItsErrorText() throws Exception {
        device.boot();
        String set = powerKeyMgr(parm("AirplaneMode", "1"));
        assertRefused("Caller is Unauthorized", device.send("com.example.other", doc(set)));
        // The framework package in other letter case is refused, so the caller name is matched
        // with case.
        assertRefused("Caller is Unauthorized", device.send("com.symbol.MXMF", doc(set)));
        assertRefused("The DSD version is higher than current supported DSD 4.3",
                send(set.replace("PowerKeyMgr\"", "PowerKeyMgr\" version=\"4.4\"")));
        assertRefused("Characteristic Types is not PowerKeyMgr", send(set.replace("PowerKeyMgr", "Clock")));
        assertRefused("Param type is not supported", send(powerKeyMgr(parm("Volume", "1"))));
        assertRefused("Param query is not supported", send(powerKeyMgr(query("Volume"))));
        // Only 1 and 2 are accepted as values in these tests; 3 is refused.
        assertRefused("Wrong value of parm", send(powerKeyMgr(parm("AirplaneMode", "3"))));
        assertRefused("Param value is null or empty", send(powerKeyMgr(parm("AirplaneMode", ""))));
        // None of the refused requests reached the addon service, so airplane mode is still off.
        assertFalse(device.addon.getAirplaneModeStatus());
    }

    @Test
    public void answersAddonServiceFaults() throws Exception {
        device.addon = new MxAddonService() {
            @Override
            public boolean setAirplaneMode(boolean enable) {
                return false;
            }
        };
        // The addon is replaced before boot, because boot registers device.addon as the service to
        // bind.
        device.boot();
        // A failing setter is answered with its error; the other parms and queries are still done
        assertEquals(doc("<characteristic type=\"PowerKeyMgr\" version=\"4.3\">" + parm("AirplaneMode", "1")
                        + parm("SafeMode", "1") + parm("SafeMode", "1") + "</characteristic>"
                        + "<characteristic-error desc=\"exception\" type=\"PowerKeyMgr\"><parm-error"
                        + " desc=\"Error in Enable Airplane Mode\" name=\"AirplaneMode\" value=\"1\"/></characteristic-error>"),
                send(powerKeyMgr(parm("AirplaneMode", "1") + parm("SafeMode", "1") + query("SafeMode"))));

        // Clearing the static connection and making the addon action unbindable leaves the next
        // requests with no addon service to reach.
        MxPowerKeyMgrCSPService.aidlService = null;
        shadowOf(device.app).declareActionUnbindable("com.symbol.osx.proxyframework.IMxAddonServiceManager");
        assertRefused("Not bind with Mx service", send(powerKeyMgr(parm("SafeMode", "2"))));
        assertRefused("Not bind with Mx service", send(powerKeyMgr(query("SafeMode"))));
        // SafeMode is still on from the first request, since neither refused request changed it.
        assertTrue(device.addon.getSafeModeStatus());
    }
}
