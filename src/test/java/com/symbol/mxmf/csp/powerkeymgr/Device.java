package com.symbol.mxmf.csp.powerkeymgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.symbol.mxmf.MxFrameworkService;
import com.symbol.mxmf.XmlServiceStub;
import com.symbol.osx.proxyframework.MxAddonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;

/**
 * The start: plays the device that hosts the plug-in, under Robolectric. It answers the service's
 * bindService calls with the framework's and the addon service's stand-ins, boots, and prints the
 * registration request that the framework got; with -Drequest=FILE it then sends the file's request
 * as the framework does and prints the answer.
 * Run: mvn -q test -Dtest=Device -Drequest=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
    static final int FRAMEWORK_UID = 10042;

    final Application app = RuntimeEnvironment.getApplication();
    final MxFrameworkService framework = new MxFrameworkService();
    MxAddonService addon = new MxAddonService();
    Intent started;
    ServiceController<MxPowerKeyMgrCSPService> service;

    /** Sends the boot broadcast and starts the service that the receiver asked for. */
    void boot() {
        MxPowerKeyMgrCSPService.aidlService = null; // a new process: no addon service connected yet
        ShadowApplication shadowApp = shadowOf(app);
        ComponentName frameworkName = new ComponentName("com.symbol.mxmf", "com.symbol.mxmf.MxFrameworkService");
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(frameworkName), frameworkName, framework);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager").setPackage("com.symbol.osx.proxyframework"),
                new ComponentName("com.symbol.osx.proxyframework", "com.symbol.osx.proxyframework.MxAddonService"), addon);
        new File("/data/local/tmp").mkdirs(); // the DsdFile folder, as the device has it

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowApp.getNextStartedService();
        service = Robolectric.buildService(MxPowerKeyMgrCSPService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Binds the service and sends it a request as the caller package does: on a binder thread, while
     * the main looper runs.
     */
    String send(String callerPackage, String request) throws Exception {
        ShadowBinder.setCallingUid(FRAMEWORK_UID);
        shadowOf(app.getPackageManager()).setNameForUid(FRAMEWORK_UID, callerPackage);
        com.symbol.mxmf.IXmlService csp = XmlServiceStub.asInterface(service.get().onBind(new Intent()));
        FutureTask<String> call = new FutureTask<>(() -> csp.processXmlRequest(request, null));
        new Thread(call).start();
        while (!call.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return call.get();
    }

    @Test
    public void run() throws Exception {
        boot();
        System.out.println("Registration request sent to the framework:");
        framework.received.forEach(System.out::println);
        String file = System.getProperty("request");
        if (file != null) {
            System.out.println("Answer to " + file + ":");
            System.out.println(send("com.symbol.mxmf", new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        }
    }
}
