/*
 * Maps account and asset links to native fragments, but only once the host version code is at
 * least 730. match first lazily caches the loaded plugin's version from PluginManager and lets the
 * main mine page through before any other check. Every other page needs a non-empty path and a
 * cached version of at least 10; match returns 0 when a rule fails. getEntryName turns codes 1 to
 * 5 into fragment names, and getBundle always hands back a bundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;

import org.json.JSONObject;

public class MinePluginHuawei extends Plugin {
    /**
     * 插件名称
     */
    public static final String PLUGIN_MINE = "pluginwebdiff_minehuawei";

    /**
     * 我的页面
     */

    private static final int TARGET_PAGE_MINE = 1;
    /**
     * 我的账户页面
     */
    private static final int TARGET_PAGE_MINE_ACCOUNT = 2;

    /**
     * 去除tab的multishapeholderFragment
     */
    private static final int TARGET_PAGE_TAB_FRAGMENT = 3;
    /**
     * 获取标准的multishapeholderFragment
     */
    private static final int TARGET_PAGE_MULTI_FRAGMENT = 4;

    private static final int TARGET_PAGE_LOCAL_LIST_FRAGMENT = 5;

    /**
     * Cached plugin version, read from PluginManager while still 0.0. A missing or unparsable
     * entry keeps 0.0, which fails the below-10 gate in match.
     */
    private static Double mMinePluginVersion = 0.0;

    @Override
    public int match(String sourcePath, Uri uri, Bundle extraInfo) {

        int type = 0;
        if (mMinePluginVersion == 0.0) {

            Object plugin = PluginManager
                    .getLoadedDiffPlugin().get(PLUGIN_MINE);
            if (plugin != null) {
                if (plugin instanceof Double) {
                    mMinePluginVersion = (Double) plugin;
                } else {
                    try {
                        String jsonStr = plugin.toString();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // An absent version field gives an empty string; Double.valueOf then
                        // throws, and the swallowed error leaves the cache at 0.0 for a retry on
                        // the next call.
                        String mineVersion = jsonObject.optString("version");
                        if (mineVersion != null) {
                            mMinePluginVersion = Double.valueOf(mineVersion);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        if (PluginConfig.getVersionCode() >= 730) {

            String className = uri.getPath();
            if (className.length() > 0) {
                className = className.substring(1, className.length());
            }
            // 主版的mineFragment放行
            if (className.equals("com.torbedor.iReader.ui.fragment.MineFragment")) {
                type = TARGET_PAGE_MINE;
                return type;
            }

            if (TextUtils.isEmpty(sourcePath)) {
                return type;
            }
            String ca = uri.getQueryParameter("ca");
            String key = uri.getQueryParameter("key");
            // Below plugin version 10, including the uncached 0.0, every page except the main mine
            // page stays on the web.
            if (mMinePluginVersion < 10) {
                return type;
            }

            // 我的账户
            if ((sourcePath.contains("/zybook3/app/app.php")
                    || sourcePath.contains("/zyfm/app/app.php")) && "User.Assets".equalsIgnoreCase(ca)) {
                type = TARGET_PAGE_MINE_ACCOUNT;
            }
            // 阅币
            else if (sourcePath.contains("/zyuc/asset/consume")  // 交易记录
                    || sourcePath.contains("/zyuc/coupon/index") // 礼券
                    || (sourcePath.contains("/zybook3/app/app.php") && "AuthorReward.RewardRecord".equals(ca) && "AR105".equals(key)) // 打赏记录
            ) {
                type = TARGET_PAGE_TAB_FRAGMENT;
            }
            // 特殊的两个页面用multishape
            else if (sourcePath.contains("zyuc/asset/rechargelist") // 充值记录
                    || (sourcePath.contains("/zyam/app/app.php?") && "User_Points.Index".equals(ca)) // 我的书币
            ) {
                type = TARGET_PAGE_MULTI_FRAGMENT;
            } else if (className.equals("com.torbedor.iReader.mine.fragment.LocalListFragment")) {
                type = TARGET_PAGE_LOCAL_LIST_FRAGMENT;
            }
        }
        return type;
    }


    @Override
    public String getName() {
        return PLUGIN_MINE;
    }


    @Override
    public String getVersion() {
        // The version string here is fixed at 0.
        return String.valueOf(0);
    }

    @Override
    protected String getEntryName(String sourcePath, Uri uri, int type) {

        String entryName = null;
        switch (type) {
            case TARGET_PAGE_MINE:
                entryName = "MineFragment";
                break;
            case TARGET_PAGE_MINE_ACCOUNT:
                entryName = "MineAccountFragment";
                break;
            case TARGET_PAGE_TAB_FRAGMENT:
                entryName = "TabFragment";
                break;
            case TARGET_PAGE_MULTI_FRAGMENT:
                entryName = "MultiShapeHolderFragment";
                break;
            case TARGET_PAGE_LOCAL_LIST_FRAGMENT:
                // As the last case it needs no break; codes without a case, including 0, return
                // null.
                entryName = "LocalListFragment";
        }
        return entryName;
    }

    @Override
    protected String getExtra(String sourcePath, Uri uri, int type) {
        return null;
    }

    @Override
    public Bundle getBundle(String sourcePath, Uri uri, Bundle extra, int type) {
        // Whatever the base class builds is kept, and a null is replaced by an empty Bundle, so
        // callers of this override never get null.
        Bundle bundle = super.getBundle(sourcePath, uri, extra, type);
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }
}
