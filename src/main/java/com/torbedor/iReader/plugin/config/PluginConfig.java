/*
 * Maps page links to plugin targets. A static registry of Plugin instances is built once in a
 * fixed order, and both queryPluginFromUrl overloads parse the URL and pass it to helpers for each
 * scheme, which ask the registered plugins in turn whether they match. One overload returns a
 * PluginHolder carrying the caller's Bundle; the other returns a string array, which for plugin
 * links holds id, version, page and key. The host API version is looked up lazily and cached in a
 * static field, and several routing choices depend on it.
 */
package com.torbedor.iReader.plugin.config;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.AdPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookDetailPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookShelfCardPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin2;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin3;
import com.torbedor.iReader.plugin.config.plugin.ConfigPlugin;
import com.torbedor.iReader.plugin.config.plugin.GamePlugin;
import com.torbedor.iReader.plugin.config.plugin.GroupPlugin;
import com.torbedor.iReader.plugin.config.plugin.Main;
import com.torbedor.iReader.plugin.config.plugin.MinePluginHuawei;
import com.torbedor.iReader.plugin.config.plugin.Plugin;
import com.torbedor.iReader.plugin.config.plugin.SearchPlugin;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class PluginConfig {

    @Deprecated
    public static final int VERSION_LOCAL_INSTALL = 0;
    public static final int VERSION_NEWEST = Integer.MAX_VALUE;

    private static final String SCHEME_PAGE = "page";
    private static final String SCHEME_PLUGIN = "plugin";
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_HTTP = "http";

    /**
     * Order matters here: lookups stop at the first plugin whose match is positive or whose name
     * equals the link's host, so an earlier entry wins over a later one with the same name or
     * overlapping URLs.
     */
    private static final ArrayList<Plugin> PLUGINS = new ArrayList<Plugin>();
    /**
     * Cached host API version; zero or below means not yet resolved, so getVersionCode repeats the
     * lookup on each call until it gets a positive value.
     */
    private static int mVersionCode;

    static {
        PLUGINS.add(new BookShelfCardPlugin());
        PLUGINS.add(new BookDetailPlugin());
        PLUGINS.add(new GroupPlugin());
        PLUGINS.add(new BookStorePlugin());
        PLUGINS.add(new BookStorePlugin2());
        PLUGINS.add(new SearchPlugin());
        PLUGINS.add(new ConfigPlugin());
        PLUGINS.add(new BookStorePlugin3());
        PLUGINS.add(new GamePlugin());
        PLUGINS.add(new MinePluginHuawei());
        PLUGINS.add(new GamePlugin());
        PLUGINS.add(new MinePluginHuawei());
        PLUGINS.add(new AdPlugin());
        PLUGINS.add(new Main());
    }

    /**
     * 根据页面链接取对应插件页面信息
     * 匹配不到插件时返回null.
     */
    public static PluginHolder queryPluginFromUrl(String url, Bundle bundle) {
        PluginHolder holder = null;
        // A null or empty url returns null without parsing, and a Uri.parse failure below is
        // logged and also returns null.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = null;
            String scheme = null;
            try {
                uri = Uri.parse(url);
                scheme = uri.getScheme();
            } catch (Exception e) {
                e.printStackTrace();
                return holder;
            }
            holder = queryHttpScheme(url, uri, bundle);
            if (holder == null && SCHEME_PLUGIN.equalsIgnoreCase(scheme))
                holder = queryPluginScheme(url, uri, bundle);
        }
        return holder;
    }


    /**
     * 根据页面链接取对应插件页面信息
     * 匹配不到插件时返回null.
     */
    public static String[] queryPluginFromUrl(String url) {
        String[] holder = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = null;
            String scheme = null;
            try {
                uri = Uri.parse(url);
                scheme = uri.getScheme();
            } catch (Exception e) {
                e.printStackTrace();
                return holder;
            }
            // Unlike the Bundle overload, this one dispatches strictly by scheme: an http link
            // never reaches the plugin-link parser, a plugin link is never offered to match, and
            // any other scheme leaves the result null.
            if (SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme))
                holder = queryHttpScheme(url, uri);
            else if (SCHEME_PLUGIN.equalsIgnoreCase(scheme))
                holder = queryPluginScheme(url, uri);
            else if (SCHEME_PAGE.equalsIgnoreCase(scheme))
                holder = queryPageScheme(url, uri);
        }
        return holder;
    }

    private static PluginHolder queryHttpScheme(String url, Uri uri, Bundle bundle) {
        PluginHolder holder = null;
        if (!TextUtils.isEmpty(url) && uri != null) {
            for (Plugin plugin : PLUGINS) {
                // A positive match code both selects the plugin and is handed to getHolder so it
                // can pick the entry page; zero means no match and the loop moves on.
                int match = plugin.match(url, uri, bundle);
                if (match > 0) {
                    holder = plugin.getHolder(url, uri, bundle, match);
                    break;
                }
            }
        }
        return holder;
    }

    private static String[] queryHttpScheme(String url, Uri uri) {
        String[] holder = null;
        for (Plugin plugin : PLUGINS) {
            // No Bundle exists on this path, so plugins are matched with null params.
            int match = plugin.match(url, uri, null);
            if (match > 0) {
                holder = plugin.getPlugin(url, uri, match);
                break;
            }
        }
        return holder;
    }

    private static PluginHolder queryPluginScheme(String url, Uri uri, Bundle bundle) {
        PluginHolder holder = null;
        try {
            String pluginId = uri.getHost();
            int pluginVersion = uri.getPort();
            String pageName = uri.getPath();
            String pluginKey = uri.getQueryParameter("key");
            // Drops the leading slash, so /Page becomes Page and an empty path gives an empty page
            // name.
            pageName = pageName.length() > 0 ? pageName.substring(1, pageName.length()) : "";
            Plugin plugin = null;
            for (Plugin findPlugin : PLUGINS) {
                if (findPlugin.getName().equals(pluginId)) {
                    plugin = findPlugin;
                    break;
                }
            }
            String version;
            // getPort returns -1 when the link has no port, so a missing or non-positive version
            // falls back to the registered plugin's version, or to VERSION_LOCAL_INSTALL (0) when
            // no plugin has that name.
            if (pluginVersion <= 0) {
                if (plugin != null)
                    version = plugin.getVersion();
                else
                    version = String.valueOf(VERSION_LOCAL_INSTALL);
            } else {
                version = String.valueOf(pluginVersion);
            }
            // parseDouble throws on a non-numeric version string, and the catch below then leaves
            // the result null.
            Double versionNumber = Double.parseDouble(version);
            // With host API version 660 or higher and key ch_readClub_detail, the page from the
            // link is ignored and ClubDetailFragment is used instead.
            if (getVersionCode() >= 660 && "ch_readClub_detail".equals(pluginKey)) {
                holder = new PluginHolder();
                holder.mPluginId = pluginId;
                holder.mPluginVersion = versionNumber;
                holder.mPageName = "ClubDetailFragment";
                holder.bundle = bundle;
            } else if (plugin != null && plugin.getName().equals(BookStorePlugin.PLUGIN_BOOKSTORE) && "BookStoreFragment".equals(pageName)) {
                // The bookstore page link is handed back to the plugin's own match and getHolder,
                // so the page that plugin resolves replaces the path; a match of 0 is passed on
                // unchanged.
                return plugin.getHolder(url, uri, bundle, plugin.match(url, uri, bundle));
            } else {
                holder = new PluginHolder();
                holder.mPluginId = pluginId;
                holder.mPluginVersion = versionNumber;
                holder.mPageName = pageName;
                holder.bundle = bundle;
            }
        } catch (Exception e) {
            // Any failure while parsing is logged, and null is returned.
            e.printStackTrace();
        }
        return holder;
    }

    //[0]-插件id
    //[1]-插件版本
    //[2]-插件页面
    //[3]-插件key
    private static String[] queryPluginScheme(String url, Uri uri) {
        String[] pluginInfo = null;
        try {
            String pluginId = uri.getHost(); // 插件名字
            int pluginVersion = uri.getPort(); // 插件版本
            String pageName = uri.getPath(); // 插件页面
            String pluginKey = uri.getQueryParameter("key");//插件key
            pageName = pageName.length() > 0 ? pageName.substring(1, pageName.length()) : "";
            Plugin plugin = null;
            for (Plugin findPlugin : PLUGINS) {
                if (findPlugin.getName().equals(pluginId)) {
                    plugin = findPlugin;
                    break;
                }
            }

            String version;
            if (pluginVersion <= 0) {
                if (plugin != null)
                    version = plugin.getVersion();
                else
                    version = String.valueOf(VERSION_LOCAL_INSTALL);
            } else
                version = String.valueOf(pluginVersion);

            // Same rule as the Bundle variant; here the key slot is an empty string, while the
            // default branch below leaves it null.
            if (getVersionCode() >= 660 && "ch_readClub_detail".equals(pluginKey)) {
                pluginInfo = new String[]{pluginId, version, "ClubDetailFragment", ""};
            } else if (plugin != null && plugin.getName().equals(BookStorePlugin.PLUGIN_BOOKSTORE) && "BookStoreFragment".equals(pageName)) {
                // Delegates to the bookstore plugin as in the Bundle variant, matching with null
                // params.
                pluginInfo = plugin.getPlugin(url, uri, plugin.match(url, uri, null));
            } else {
                // 插件信息
                pluginInfo = new String[]{pluginId,
                        version,
                        pageName,
                        null};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginInfo;
    }


    // page协议暂不匹配任何插件
    private static String[] queryPageScheme(String url, Uri uri) {
        String pageName = uri.getPath();
        pageName = pageName.length() > 0 ? pageName.substring(1, pageName.length()) : "";
        return null;
    }


    // 获取宿主API版本号
    public static int getVersionCode() {
        // Lookup order: the host's getAPIVersion through reflection, then the app's package
        // versionCode; a value above 1000 is then set to 730, e.g. a package versionCode of 7305
        // becomes 730 while 712 is kept.
        if (mVersionCode <= 0) {
            Method method = getMethod(PluginRely.class, "getAPIVersion");
            if (method != null) {
                try {
                    // If invoke returns null, unboxing to int throws; the Throwable is swallowed
                    // and the package fallback runs.
                    mVersionCode = (Integer) method.invoke(null);
                    // A reflected value returns here at once, so it is never reduced to 730 even
                    // when it exceeds 1000.
                    return mVersionCode;
                } catch (Throwable e) {
                }
            }

            if (mVersionCode <= 0) {
                Context context = PluginRely.getAppContext();
                try {
                    mVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                }
            }

            if (mVersionCode > 1000) {
                mVersionCode = 730;
            }
        }

        return mVersionCode;
    }

    /**
     * Collects, in registry order, the names of plugins whose autoDownload is true, adding one
     * name for each registry entry.
     */
    public static ArrayList<String> getForceUpdatePlugins() {
        ArrayList<String> list = new ArrayList<>();
        for (Plugin plugin : PLUGINS) {
            if (plugin.autoDownload()) {
                list.add(plugin.getName());
            }
        }

        return list;
    }

    // 获取类私有方法
    public static Method getMethod(Class cl, String name, Class... parameterTypes) {
        // Climbs from cl through its superclasses until a method with this name and these
        // parameter types is declared, then makes it accessible; getDeclaredMethod throws instead
        // of returning null, so the catch is what drives the climb, and null comes back once the
        // class chain is exhausted.
        Method method = null;
        while (method == null && cl != null) {
            try {
                method = cl.getDeclaredMethod(name, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                }
            } catch (Exception e) {
            }

            if (method == null) {
                cl = cl.getSuperclass();
            }
        }

        return method;
    }
}
