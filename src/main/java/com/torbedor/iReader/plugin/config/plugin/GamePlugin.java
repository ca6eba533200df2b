/*
 * Maps game links to native fragments by path substring. match yields 1 for the game center, 2 for
 * a game detail, 3 for a game list and 4 for the welfare center, or 0 when none applies.
 * getEntryName turns the same codes into fragment names. For codes 1, 2 and 4, match also writes
 * newActivity=true into the caller's bundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class GamePlugin extends Plugin {
    /**
     * 插件名称
     */
    private static final String PLUGIN_ID = "pluginwebdiff_game";
    /**
     * 游戏中心路径
     */
    private static final String FEATURE_GAME_CENTER = "/zycl/game/index?";
    /**
     * 游戏详情页路径
     */
    private static final String FEATURE_GAME_DETAIL = "/zycl/game/detail?";
    /**
     * 游戏列表路径
     */
    private static final String FEATURE_GAME_LIST = "/zycl/game/list";
    /**
     * 福利中心路径
     */
    private static final String FEATURE_WELFARE_CENTER = "/zycl/apk/android/index";

    /**
     * 游戏中心页面名
     */
    private static final String ENTER_GAME_CENTER = "GameFragment";
    /**
     * 游戏详情页面名
     */
    private static final String ENTER_GAME_DETAIL = "GameDetailFragment";
    /**
     * 游戏列表页面名
     */
    private static final String ENTER_GAME_LIST = "GameListFragment";
    /**
     * 福利中心页面名
     */
    private static final String ENTER_WELFARE_CENTER = "ZYBabyFragment";

    /**
     * 游戏中心类型
     */
    public static final int TYPE_GAME_CENTER = 1;
    /**
     * 游戏详情页类型
     */
    public static final int TYPE_GAME_DETAIL = 2;
    /**
     * 游戏列表类型
     */
    public static final int TYPE_GAME_LIST = 3;
    /**
     * 福利中心类型
     */
    public static final int TYPE_WELFARE_CENTER = 4;

    @Override
    public int match(String sourcePath, Uri uri, Bundle extraInfo) {
        int type = 0;

        // No path, no uri or enableRouter=0 keeps the link on the web. Any other enableRouter
        // value, or none at all, allows routing.
        if (TextUtils.isEmpty(sourcePath) || uri == null || "0".equals(uri.getQueryParameter("enableRouter"))) {
            return 0;
        }

        // Checks run in this order and the first matching substring wins; a path matching none
        // leaves type 0.
        if (sourcePath.contains(FEATURE_GAME_CENTER)) {
            type = TYPE_GAME_CENTER;
            if (extraInfo != null){
                // This writes into the bundle passed in, so the caller sees the flag after match
                // returns. A null bundle simply skips it.
                extraInfo.putBoolean("newActivity",true);
            }
        } else if (sourcePath.contains(FEATURE_GAME_DETAIL)) {
            type = TYPE_GAME_DETAIL;
            if (extraInfo != null){
                extraInfo.putBoolean("newActivity",true);
            }
        } else if (sourcePath.contains(FEATURE_GAME_LIST)) {
            // Lists get no newActivity flag, unlike the other three pages.
            type = TYPE_GAME_LIST;
        } else if (sourcePath.contains(FEATURE_WELFARE_CENTER)) {
            type = TYPE_WELFARE_CENTER;
            if (extraInfo != null){
                extraInfo.putBoolean("newActivity",true);
            }
        }
        return type;
    }

    @Override
    public String getName() {
        return PLUGIN_ID;
    }

    @Override
    protected String getEntryName(String sourcePath, Uri uri, int type) {
        // Codes without a case, including 0, return null.
        String entryName = null;
        switch (type) {
            case TYPE_GAME_CENTER:
                entryName = ENTER_GAME_CENTER;
                break;
            case TYPE_GAME_DETAIL:
                entryName = ENTER_GAME_DETAIL;
                break;
            case TYPE_GAME_LIST:
                entryName = ENTER_GAME_LIST;
                break;
            case TYPE_WELFARE_CENTER:
                entryName = ENTER_WELFARE_CENTER;
                break;
        }
        return entryName;
    }

    @Override
    protected String getExtra(String sourcePath, Uri uri, int type) {
        return null;
    }
}
