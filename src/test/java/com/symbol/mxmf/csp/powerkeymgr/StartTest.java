package com.symbol.mxmf.csp.powerkeymgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.symbol.dsd.DsdDocument;
import com.symbol.dsd.DsdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Device device = new Device();

    @Test
    public void bootBroadcastStartsTheService() {
        device.boot();
        assertEquals(MxPowerKeyMgrCSPService.class.getName(), device.started.getComponent().getClassName());
    }

    @Test
    public void createCopiesTheDsdToItsDsdFilePath() throws Exception {
        File dsd = new File("/data/local/tmp/PowerKeyMgr.dsd");
        // Deleted first, so the byte comparison shows that this boot wrote the file.
        dsd.delete();
        device.boot();
        try (InputStream asset = device.app.getAssets().open("PowerKeyMgr.dsd")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(dsd.toPath()));
        }
    }

    @Test
    public void startRegistersWithTheFrameworkThenUnbindsAndStops() {
        device.boot();
        assertEquals(1, device.framework.received.size());
        DsdDocument request = new DsdDocument(device.framework.received.get(0));
        // The request's CspMgr characteristic names the copied DSD in its DsdFile parm and carries
        // the service's encoded payload in its ETV parm; a missing parm gives null and fails the
        // assertion.
        assertEquals("/data/local/tmp/PowerKeyMgr.dsd", DsdUtil.getParmValue(request, "CspMgr", "DsdFile"));
        assertEquals(MxPowerKeyMgrCSPService.encodedPayload, DsdUtil.getParmValue(request, "CspMgr", "ETV"));
        MxPowerKeyMgrCSPService service = device.service.get();
        // Robolectric's shadows record that, after registering, the service unbound its framework
        // connection and stopped itself.
        assertTrue(shadowOf(device.app).getUnboundServiceConnections().contains(service.frameworkConnection));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
