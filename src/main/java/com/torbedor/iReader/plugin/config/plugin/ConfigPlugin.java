/*
 * Registers a plugin name only: match always returns 0, and the plugin, entry name and extra
 * lookups all return null.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

public class ConfigPlugin extends Plugin {

    /**
     * 插件名称
     */
    public static final String PLUGIN_CONFIG = "pluginwebdiff_confighuawei";

    @Override
    public int match(String sourcePath, Uri uri, Bundle extraInfo) {
        return 0;
    }

    @Override
    public String getName() {
        return PLUGIN_CONFIG;
    }

    @Override
    public String[] getPlugin(String sourcePath, Uri uri, int type) {
        return null;
    }

    @Override
    protected String getEntryName(String sourcePath, Uri uri, int type) {
        return null;
    }

    @Override
    protected String getExtra(String sourcePath, Uri uri, int type) {
        return null;
    }
}
