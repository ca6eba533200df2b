/*
 * Turns one plug-in's routing answers into the two forms callers read. Subclasses say whether they
 * claim a link and give the page and extra for it. getPlugin packs id, version, page and extra
 * into a String array. getHolder fills a PluginHolder with id, numeric version, page and the
 * bundle from getBundle, so both forms always share getName, getVersion and getEntryName.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.dync.PluginHolder;

/**
 * A registered plugin: says whether it claims a link (match > 0) and which of its pages opens it.
 */
public abstract class Plugin {

    public abstract int match(String sourcePath, Uri uri, Bundle extraInfo);

    public abstract String getName();

    protected abstract String getEntryName(String sourcePath, Uri uri, int type);

    protected abstract String getExtra(String sourcePath, Uri uri, int type);

    public String getVersion() {
        return String.valueOf(PluginConfig.VERSION_NEWEST);
    }

    //[0]-插件id
    //[1]-插件版本
    //[2]-插件页面
    //[3]-插件key
    public String[] getPlugin(String sourcePath, Uri uri, int type) {
        return new String[]{getName(), getVersion(), getEntryName(sourcePath, uri, type), getExtra(sourcePath, uri, type)};
    }

    public Bundle getBundle(String sourcePath, Uri uri, Bundle extra, int type) {
        return extra;
    }

    public PluginHolder getHolder(String sourcePath, Uri uri, Bundle extra, int type) {
        PluginHolder holder = new PluginHolder();
        holder.mPluginId = getName();
        // The version text is parsed here, so an override of getVersion must return a number or
        // this throws NumberFormatException; the default gives VERSION_NEWEST, which the tests
        // expect as Integer.MAX_VALUE.
        holder.mPluginVersion = Double.parseDouble(getVersion());
        holder.mPageName = getEntryName(sourcePath, uri, type);
        holder.bundle = getBundle(sourcePath, uri, extra, type);
        return holder;
    }

    public boolean autoDownload() {
        return true;
    }
}
