// Stand-in for the device management framework's service (a host program that can't be had here):
// it records each request it is sent and answers with the request document.
package com.symbol.mxmf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MxFrameworkService extends XmlServiceStub {
    public final List<String> received = new ArrayList<>();

    @Override
    public synchronized String processXML(String payload) {
        received.add(payload);
        return payload;
    }

    @Override
    public String processXmlRequest(String payload, Map optionalUserParamsMap) {
        return processXML(payload);
    }
}
