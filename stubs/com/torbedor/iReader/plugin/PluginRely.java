// Stand-in for the host app, which can't be had: what the host reports to its plug-ins.
package com.torbedor.iReader.plugin;

import android.content.Context;

public final class PluginRely {

    private static int sAPIVersion;
    private static Context sAppContext;

    /**
     * Called by the host's part (the example, or a test) when it starts, before PluginConfig is
     * first touched.
     */
    public static void init(int apiVersion, Context appContext) {
        sAPIVersion = apiVersion;
        sAppContext = appContext;
    }

    public static int getAPIVersion() {
        return sAPIVersion;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
