// Stand-in for the framework's binder base for IXmlService (outside code that can't be had here):
// a local Binder that asInterface hands back as the interface.
package com.symbol.mxmf;

import android.os.Binder;
import android.os.IBinder;

public abstract class XmlServiceStub extends Binder implements IXmlService {
    public static IXmlService asInterface(IBinder binder) {
        return binder instanceof IXmlService ? (IXmlService) binder : null;
    }
}
