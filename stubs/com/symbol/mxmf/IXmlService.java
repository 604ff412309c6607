// Stand-in for the device management framework's XML service interface (outside code that can't be
// had here): the two calls this plug-in makes and answers.
package com.symbol.mxmf;

import android.os.RemoteException;

import java.util.Map;

public interface IXmlService {
    String processXML(String payload) throws RemoteException;

    String processXmlRequest(String payload, Map optionalUserParamsMap) throws RemoteException;
}
