// Stand-in for the host app, which can't be had: the plug-in page that the host opens.
package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

public class PluginHolder {
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public Bundle bundle;
}
