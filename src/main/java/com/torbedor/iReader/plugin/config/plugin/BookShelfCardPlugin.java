/*
 * Claims discover, subscription detail, personal homepage and reading-rank links for the
 * bookshelf-card plugin, returning match codes 1 to 4 that getEntryName turns into fragment names,
 * with the plugin's loaded version read lazily from PluginManager and cached in a static field.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;

import org.json.JSONObject;

public class BookShelfCardPlugin extends Plugin {

    public static final String PLUGIN_BOOKSHELFCARD = "pluginwebdiff_bookshelfcard";
    /**
     * Zero means not yet known, so match keeps re-reading the loaded plugin record until it finds
     * a nonzero version.
     */
    private static Double mBookShelfCardPluginVersion = Double.valueOf(0);

    @Override
    public int match(String url, Uri uri, Bundle params) {
        // The loaded record is either a Double or text holding JSON; optString gives an empty
        // string for a missing version, Double.valueOf then throws, and the cache stays 0.
        if (mBookShelfCardPluginVersion == 0) {
            //根据已加载的插件信息获取version号
            Object object = PluginManager.getLoadedDiffPlugin().get(PLUGIN_BOOKSHELFCARD);
            if (object != null) {
                if (object instanceof Double) {
                    mBookShelfCardPluginVersion = (Double) object;
                } else {
                    try {
                        String diffJson = object.toString();
                        JSONObject jsonObject = new JSONObject(diffJson);
                        String version = jsonObject.optString("version");
                        if (version != null) {
                            mBookShelfCardPluginVersion = Double.valueOf(version);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        // Below host API version 700 no link matches.
        boolean checkVersionCode = PluginConfig.getVersionCode() >= 700;
        if (!checkVersionCode) {
            return 0;
        }
        String pageName = uri.getPath();
        pageName = pageName.length() > 0 ? pageName.substring(1, pageName.length()) : "";
        // Conditions are checked in order and the first hit wins, e.g. with API version 725 a
        // /zyuc/homepage/index? link gives 3, while a readrank link gives 4 only once the cached
        // plugin version is at least 21.
        return PluginConfig.getVersionCode() >= 730 && pageName.equals("com.torbedor.iReader.ui.fragment.DiscoverFragment") ? 1 : url.contains("zybk/subscribe/detail?") ? 2 : (PluginConfig.getVersionCode() >= 720 && foundMineDetail(url)) ? 3 : (mBookShelfCardPluginVersion >= 21 && url.contains("/zyuc/homepage/readrank")) ? 4 : 0;
    }

    private boolean foundMineDetail(String url) {
        // Online pages are recognised by substrings, while a local one needs the plugin scheme
        // prefix and PersonalFragment anywhere in the raw string, both compared case-sensitively.
        boolean isOnline = url.contains("ca=User_Space.Index") || url.contains("/zyuc/homepage/index?") || url.contains("/zyuc/homepage/home/index");
        boolean isLocal = url.startsWith("plugin://") && url.contains("PersonalFragment");
        return isOnline || isLocal;
    }


    @Override
    public String getName() {
        return PLUGIN_BOOKSHELFCARD;
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    protected String getExtra(String url, Uri uri, int match) {
        return null;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int match) {
        // Turns the match codes into entry pages; any other code, including 0, falls to
        // DigestFragment.
        switch (match) {
            case 1:
                return "DiscoverContainerFragment";
            case 2:
                return "DetailFragment";
            case 3:
                return "MineDetailFragment";
            case 4:
                return "RankingFragment";
            default:
                return "DigestFragment";
        }
    }

}
