// Stand-in for the host app, which can't be had: its map of loaded plug-ins.
package com.torbedor.iReader.plugin;

import java.util.HashMap;

public final class PluginManager {

    /**
     * Plug-in name to version: a Double, or the plug-in's JSON text with a "version" field. The
     * host's part puts the loaded plug-ins in it.
     */
    private static final HashMap<String, Object> LOADED_DIFF_PLUGIN = new HashMap<String, Object>();

    public static HashMap<String, Object> getLoadedDiffPlugin() {
        return LOADED_DIFF_PLUGIN;
    }
}
