/*
 * Runs the power-key CSP plug-in. On creation it loads the registration XML asset and copies the
 * PowerKeyMgr.dsd asset to the path named by its DsdFile parm. Each start binds the framework
 * service so that FrameworkConnection can send the registration. Requests arrive through
 * RequestHandler and go to processXml, which binds the addon service and waits for
 * AidlServiceConnection to publish its proxy. It then applies each PowerKeyMgr parm and runs each
 * query parm through a PowerKeyMgrCharacteristic. Each return in processXml unbinds the addon
 * service first.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.dsd.DsdDocument;
import com.symbol.dsd.DsdUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MxPowerKeyMgrCSPService extends Service {

    /**
     * Set and cleared by FrameworkConnection; it is used for the one registration request.
     */
    com.symbol.mxmf.IXmlService frameworkService;
    ServiceConnection frameworkConnection;
    String xmlContent = null;
    /**
     * Static, so FrameworkConnection can decode it into the ETV parm value when the framework
     * binds.
     */
    static String encodedPayload;
    /**
     * Returned from onBind for every client; its calls reach processXml and isCallerAuthorized
     * through its service reference.
     */
    private final com.symbol.mxmf.XmlServiceStub binder = new RequestHandler(this);
    /**
     * Volatile because AidlServiceConnection writes it on the main thread while waitForAidlService
     * polls it on the binder thread that handles a request.
     */
    static volatile com.symbol.osx.proxyframework.IMxAddonServiceManager aidlService;
    private ServiceConnection aidlConnection;
    /**
     * Records whether bindService succeeded, so unbindAidlService only unbinds a binding that was
     * made.
     */
    private boolean aidlBound;
    public MxPowerKeyMgrCSPService() {
        frameworkConnection = new FrameworkConnection(this);
        this.aidlConnection = new AidlServiceConnection(this);

    }

    /**
     * Rebuilt on each processXml call with the current addon proxy.
     */
    private PowerKeyMgrCharacteristic operation;

    @Override
    public IBinder onBind(Intent paramIntent) {
        return binder;
    }
    /**
     * Reads the asset line by line, trims each line and joins the lines without separators, so
     * line breaks and indentation disappear. For example, "  <a>" and "  x</a>" become "<a>x</a>".
     * Returns null if the asset cannot be read.
     */
    private String getXml(String assetName) {
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open(assetName)))) {
            StringBuilder sb = new StringBuilder();
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine.trim());
            }
            if (StartPowerKeyMgrCSPService.loggingEnabled)
                Log.d("MxPowerKeyMgrCSPService", "getXml: >> sb.toString() = " + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * A missing version counts as supported; otherwise the version is compared as a float. For
     * example, "4.2" passes, "4.10" parses as 4.1 and passes, and "5.0" fails. A non-numeric
     * version throws NumberFormatException.
     */
    boolean isSupportedDsd(DsdDocument dsdDoc) {
        String version = DsdUtil.getDsdVersion(dsdDoc, "PowerKeyMgr");
        return version == null || Float.valueOf(version) <= Float.valueOf("4.3");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        encodedPayload = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
        xmlContent = getXml("RegisterCSP.xml");
        DsdDocument dsd = new DsdDocument(xmlContent);

        // Only the first CspMgr characteristic is used; its DsdFile parm gives the path where the
        // DSD asset is written.
        String[] cspMgrCharacteristics = DsdUtil.getCharacteristics(dsd, "CspMgr");
        DsdDocument dsdFile = new DsdDocument(cspMgrCharacteristics[0]);
        String mDsdFileName = DsdUtil.findParmValue(dsdFile, "DsdFile");
        copyAsset("PowerKeyMgr.dsd", mDsdFileName);

        if (StartPowerKeyMgrCSPService.loggingEnabled)
            Log.d("MxPowerKeyMgrCSPService", "onCreate = " + xmlContent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (StartPowerKeyMgrCSPService.loggingEnabled) {
            Log.d("MxPowerKeyMgrCSPService", "onStartCommand: flags="+flags+" startId="+startId+" intent="+intent);
        }

        bindFrameworkService();
        // Not sticky: a killed service is not restarted, and FrameworkConnection stops it after
        // the registration is sent.
        return Service.START_NOT_STICKY;
    }

    private void bindFrameworkService() {
        Intent bindServiceIntent = new Intent();
        // Binds an explicit component; the return value only chooses which message is logged.
        bindServiceIntent.setComponent(new ComponentName("com.symbol.mxmf","com.symbol.mxmf.MxFrameworkService"));
        boolean bBind = bindService(bindServiceIntent, frameworkConnection, BIND_AUTO_CREATE);
        if (bBind) {
            if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "bindAidlMxFrameworkService:  bindServiceIntent="+bindServiceIntent);
        } else {
            if (StartPowerKeyMgrCSPService.loggingEnabled) Log.e("MxPowerKeyMgrCSPService", "bindAidlMxFrameworkService: bBind="+bBind);
        }
    }


    final String processXml(String xmlResource) {
        // Bound for each request; waitForAidlService allows up to about three seconds, and its
        // result is ignored, so the proxy handed on may still be null.
        aidlBound = bindAddonService();
        waitForAidlService();
        DsdDocument dsdDoc = null;
        String status = xmlResource;
        String[] names = new String[1];
        String[] values = new String[1];
        String[] descs = new String[1];
        String[] queryResults = null;

        dsdDoc = new DsdDocument(xmlResource);
        // Only the first characteristic type is checked; any other type gets a Query Error
        // response carrying a Reason parm.
        String[] types = DsdUtil.getCharacteristicTypes(dsdDoc);
        if (!types[0].equalsIgnoreCase("PowerKeyMgr")) {
            names[0] = "Reason";
            values[0] = "Not Found";
            descs[0] = "Characteristic Types is not PowerKeyMgr";

            status = DsdUtil.buildErrorResponse(null, "PowerKeyMgr", "Query Error", names, values, descs).toXmlString(false);
            unbindAidlService();
            return status;
        }
        if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "Type is " + types[0]);

        operation = new PowerKeyMgrCharacteristic(this, aidlService);

        String[] pParmList = DsdUtil.getParmNames(dsdDoc, "PowerKeyMgr");
        int numParm = pParmList.length;
        // Parms are applied in document order. CODE_UPDATED replaces dsdDoc with the returned
        // status, so later parms and all queries read the updated document. CODE_ERROR returns
        // that status at once. An exception is logged and the loop moves on to the next parm.
        for (int i = 0; i < numParm; i++) {
            if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "param Type is " + pParmList[i]);
            int result = CommandResult.CODE_OK;
            try {
                result = operation.applyParam(pParmList[i].trim(),
                        DsdUtil.getParmValue(dsdDoc, "PowerKeyMgr", pParmList[i]).trim(), dsdDoc);

                if (PowerKeyMgrCharacteristic.CODE_UPDATED == result) {
                    status = operation.getStatus();
                    dsdDoc = new DsdDocument(status);
                } else if (PowerKeyMgrCharacteristic.CODE_ERROR == result) {
                    status = operation.getStatus();
                    unbindAidlService();
                    return status;

                }
            } catch (Exception e) {
                if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "param Type Exception " + e.getMessage()); e.printStackTrace();
            }

        }


        // Queries run after all parms have been applied. Each result is the characteristic's
        // status right after its query, a query that throws leaves its slot null, and
        // applyQueryResults merges every slot into dsdDoc.
        String[] queryNames = DsdUtil.getQueryParms(dsdDoc, "PowerKeyMgr");
        int numQueries = queryNames.length;
        if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "param Query length" + numQueries);

        // queryResults stays null when there are no query parms. applyQueryResults is then skipped
        // and status is the input or the last updated document.
        if (queryNames.length > 0) {
            queryResults = new String[queryNames.length];
        }

        if (queryNames != null) {
            for (int i = 0; i < queryNames.length; i++) {
                int result = CommandResult.CODE_OK;
                if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "param Query is " + queryNames[i]);
                try {
                    result = operation.queryParam(queryNames[i].trim(), dsdDoc);
                    if (CommandResult.CODE_ERROR == result) {
                        status = operation.getStatus();
                        unbindAidlService();
                        return status;
                    }
                    queryResults[i] = operation.getStatus();

                } catch (Exception e) {
                    if (StartPowerKeyMgrCSPService.loggingEnabled) Log.d("MxPowerKeyMgrCSPService", "param query Exception " + e.getMessage());
                }
            }
            if (queryResults != null && queryResults.length>0) {
                status = DsdUtil.applyQueryResults(dsdDoc, queryNames, queryResults);
            }
        }

        unbindAidlService();
        return status;
    }

    final boolean isCallerAuthorized(){
        // Inside a binder call this gives the remote caller's uid; a call from this process's own
        // thread would give this process's uid instead.
        int callingUid = Binder.getCallingUid();
        // Only the framework package may call; package names are compared exactly.
        String packageName = getPackageManager().getNameForUid(callingUid);
        if("com.symbol.mxmf".equals(packageName)){
            return true;
        }
        return false;

    }
    /**
     * Binds by action, limited to the proxy framework package. A SecurityException yields false,
     * so the later unbind is skipped.
     */
    private boolean bindAddonService() {
        boolean result = false;
        try {
            Intent intent = new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager");
            intent.setPackage("com.symbol.osx.proxyframework");

            result = bindService(
                    intent, this.aidlConnection, BIND_AUTO_CREATE);
        } catch (SecurityException ie) {
            ie.printStackTrace();
        }
        return result;
    }

    private void unbindAidlService() {
        if (aidlBound)
            unbindService(this.aidlConnection);
    }

    /**
     * Copies in 1024-byte chunks until read returns zero or less. It then runs chmod 644 so the
     * owner can read and write and everyone else can only read. Any failure, such as an unwritable
     * destination, is only printed.
     */
    public void copyAsset(String asset, String destinationPath) {
        try (InputStream inputStream = getAssets().open(asset);
             OutputStream outputStream = new FileOutputStream(destinationPath)) {

            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // Set file permissions to 644
            String cmd = "chmod " + "644" + " " + destinationPath;
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Waits up to 100 sleeps of 30 ms for the addon service to connect
    public boolean waitForAidlService()
    {
        boolean bExecute = false;
        int count = 0;


        // Returns true only once the proxy has arrived. An interrupted sleep is not counted, so
        // interrupts do not shorten the wait.
        while ((MxPowerKeyMgrCSPService.aidlService == null) && (count < 100)) {
            try {
                Thread.sleep(30L);
                count++;
            } catch (InterruptedException e) {}
        }


        if (MxPowerKeyMgrCSPService.aidlService != null) {
            bExecute = true;
        }

        return bExecute;
    }
}
