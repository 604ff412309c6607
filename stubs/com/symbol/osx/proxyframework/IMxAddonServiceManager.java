// Stand-in for the device's addon service manager interface (outside code that can't be had here):
// the IMxService that the addon service binds as.
package com.symbol.osx.proxyframework;

import com.symbol.mx.aidl.IMxService;

public interface IMxAddonServiceManager extends IMxService {
}
