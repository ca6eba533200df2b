package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

/**
 * Claims no link: match always returns 0, and only its name is used.
 */
public class BookStorePlugin2 extends Plugin {

    /**
     * 插件名称
     */
    public static final String PLUGIN_ID = "pluginwebdiff_bookstore2";

    @Override
    public int match(String sourcePath, Uri uri, Bundle extraInfo) {
        return 0;
    }

    @Override
    public String getName() {
        return PLUGIN_ID;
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
