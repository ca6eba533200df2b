/*
 * Maps web links to native page names from their path and query parameters. match returns a type
 * code: 0 keeps the link as a web page, 1 covers native lists, custom channels and the audio or
 * comic zones, 2 is category, 3 is category filter and 4 is ranking. getEntryName turns those same
 * codes into a fragment name, and getExtra packs the link's key into a JSON string through
 * makeExtra. SUPPORT_KEY is shared static state that decides which keys count as native. A static
 * version cache is filled lazily from PluginManager on the first match call that finds a loaded
 * entry.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class BookStorePlugin extends Plugin {


    /**
     * WebFragment页面路径
     */
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";
    /**
     * 书城插件名称
     */
    public static final String PLUGIN_BOOKSTORE = "pluginwebdiff_bookstore";
    /**
     * 书城插件版本号
     */
    private static Double mBookStorePluginVersion = 0.0;
    /**
     * Maps a key query parameter to whether it opens natively. true satisfies the key test of the
     * first branch in match, and false blocks the custom channel branch. A key absent from the map
     * fails the first branch's key test but is accepted by the channel branch.
     */
    private static final HashMap<String, Boolean> SUPPORT_KEY = new HashMap<String, Boolean>();

    static {
        // key -> 是否支持原生页面
        SUPPORT_KEY.put("ch_feature_feed", true);
        SUPPORT_KEY.put("ch_feature", true);
        SUPPORT_KEY.put("ch_male", true);
        SUPPORT_KEY.put("ch_female", true);
        SUPPORT_KEY.put("ch_publish", true);
        SUPPORT_KEY.put("ch_cartoon", true);
        SUPPORT_KEY.put("ch_femaleAncRoman", true);
        SUPPORT_KEY.put("ch_femaleModRoman", true);
        SUPPORT_KEY.put("ch_maleFant", true);
        SUPPORT_KEY.put("ch_maleCity", true);
        SUPPORT_KEY.put("ch_pubForLiter", true);
        // Evaluated once when the class loads, so this entry reflects the version code at that
        // moment: 630 stores false and 640 stores true.
        SUPPORT_KEY.put("ch_readClub", PluginConfig.getVersionCode() >= 640);// 阅读会
        SUPPORT_KEY.put("PR1300", true);
        SUPPORT_KEY.put("PR1567", true);
        SUPPORT_KEY.put("PR1568", true);
        SUPPORT_KEY.put("PR1569", true);
        SUPPORT_KEY.put("PR1570", true);
        SUPPORT_KEY.put("TC9", true);
        SUPPORT_KEY.put("TC8", true);
        SUPPORT_KEY.put("TC5", true);
        SUPPORT_KEY.put("TC6", true);
        SUPPORT_KEY.put("TC11", true);

        SUPPORT_KEY.put("ch_net", true);
        SUPPORT_KEY.put("ceshi-hk", true);
        SUPPORT_KEY.put("csbd-xys", true);
        SUPPORT_KEY.put("cs_recser", true);
        SUPPORT_KEY.put("ch_male_v2", true);
        SUPPORT_KEY.put("ch_female_v2", true);
        SUPPORT_KEY.put("ch_publish_v2", true);
        SUPPORT_KEY.put("ch_cartoon_v2", true);
        SUPPORT_KEY.put("ch_magezine", true);
        SUPPORT_KEY.put("ch_free", true);
        SUPPORT_KEY.put("PR109", true);
        SUPPORT_KEY.put("ch_pub_xiaoshuo", true);
        SUPPORT_KEY.put("PR504", true);
        SUPPORT_KEY.put("ch_pub_duxinshu", true);
        SUPPORT_KEY.put("ch_pub_yingxiao", true);
        SUPPORT_KEY.put("ch_pub_zhuanqian", true);
        SUPPORT_KEY.put("ch_pub_yuer", true);
        SUPPORT_KEY.put("ch_pub_liangxing", true);
        SUPPORT_KEY.put("ch_pub_junshi", true);
        SUPPORT_KEY.put("ch_pubJingguan", true);
        SUPPORT_KEY.put("ch_pubLizhi", true);
        SUPPORT_KEY.put("PR105", true);
        SUPPORT_KEY.put("ch_pub_lishi", true);
        // Putting a key again only overwrites it with the same value, since the map holds each key
        // once.
        SUPPORT_KEY.put("PR504", true);
        SUPPORT_KEY.put("ch_pub_zhichang", true);
        SUPPORT_KEY.put("ch_pubKeji", true);
        SUPPORT_KEY.put("ch_pubShenghuo", true);
        SUPPORT_KEY.put("ch_pubWenxue", true);
        SUPPORT_KEY.put("4B140", true);
        SUPPORT_KEY.put("PR1500", true);
        SUPPORT_KEY.put("PR983", true);

        SUPPORT_KEY.put("0B211", true);


        SUPPORT_KEY.put("0B111", true);


        SUPPORT_KEY.put("ch_pubSale", true);

        SUPPORT_KEY.put("4B143", true);

        SUPPORT_KEY.put("ch_7.0qiwen", true);

        SUPPORT_KEY.put("PR087", true);
        SUPPORT_KEY.put("PR088", true);

        SUPPORT_KEY.put("4B142", true);

        SUPPORT_KEY.put("PR109", true);

        SUPPORT_KEY.put("PR148", true);

        SUPPORT_KEY.put("PR147", true);

        SUPPORT_KEY.put("PR961", true);

        SUPPORT_KEY.put("PR909", true);

        SUPPORT_KEY.put("0B213", true);

        SUPPORT_KEY.put("PR323", true);

        SUPPORT_KEY.put("4B160", true);

        SUPPORT_KEY.put("PR1443", true);

        SUPPORT_KEY.put("PR265", true);

        SUPPORT_KEY.put("PR183", true);

        SUPPORT_KEY.put("PR148", true);

        SUPPORT_KEY.put("PR1432", true);

        SUPPORT_KEY.put("PR795", true);

        SUPPORT_KEY.put("ch_femaleFree", true);

        SUPPORT_KEY.put("PR121", true);

        SUPPORT_KEY.put("PR1378", true);

        SUPPORT_KEY.put("4B800", true);

        SUPPORT_KEY.put("4B141", true);

        SUPPORT_KEY.put("PR237", true);

        SUPPORT_KEY.put("4B364", true);

        SUPPORT_KEY.put("PR1275", true);
        SUPPORT_KEY.put("PR1539", true);
        SUPPORT_KEY.put("PR477", true);
        SUPPORT_KEY.put("PR1527", true);
        SUPPORT_KEY.put("PR1528", true);
        SUPPORT_KEY.put("PR1529", true);
        SUPPORT_KEY.put("PR1530", true);
        SUPPORT_KEY.put("PR1535", true);
        SUPPORT_KEY.put("PR1533", true);

        SUPPORT_KEY.put("PR1537", true);

        SUPPORT_KEY.put("ch_freecomic7.2", true);


        SUPPORT_KEY.put("PR1644", true);
        SUPPORT_KEY.put("PR1643", true);
        SUPPORT_KEY.put("PR1642", true);
        SUPPORT_KEY.put("PR1641", true);
        SUPPORT_KEY.put("PR1640", true);
        SUPPORT_KEY.put("PR1639", true);

        SUPPORT_KEY.put("PR1603", true);
        SUPPORT_KEY.put("PR1602", true);
        SUPPORT_KEY.put("PR1601", true);
        SUPPORT_KEY.put("PR1600", true);
        SUPPORT_KEY.put("PR1599", true);
        SUPPORT_KEY.put("PR1598", true);
        SUPPORT_KEY.put("PR1597", true);
        SUPPORT_KEY.put("PR1596", true);

        SUPPORT_KEY.put("PR1645", true);

        SUPPORT_KEY.put("ch_earclub", true);
        SUPPORT_KEY.put("ch_earclub_test", true);

        //自出版
        SUPPORT_KEY.put("ch_selfPub_indexxinshu", true);
        SUPPORT_KEY.put("ch_selfPub_indexxianmian", true);
        SUPPORT_KEY.put("ch_selfPub_indexqianyue", true);
        SUPPORT_KEY.put("ch_selfPub_indexyue", true);


        SUPPORT_KEY.put("PR1577", true);

        SUPPORT_KEY.put("PR1549", true);


        SUPPORT_KEY.put("PR1742", true);
        SUPPORT_KEY.put("PR1743", true);
        SUPPORT_KEY.put("PR1531", true);
        SUPPORT_KEY.put("PR1532", true);

        SUPPORT_KEY.put("PR1753", true);
        SUPPORT_KEY.put("PR1787", true);

        SUPPORT_KEY.put("PR1753", true);
        SUPPORT_KEY.put("PR1787", true);

        SUPPORT_KEY.put("ch_earclub", true);
        SUPPORT_KEY.put("ch_earclub_test", true);
        SUPPORT_KEY.put("ch_comiccolumn", true);
        //自出版
        SUPPORT_KEY.put("ch_selfPub_indextejia", true);

        SUPPORT_KEY.put("PR1754", true);
        SUPPORT_KEY.put("PR1786", true);

        SUPPORT_KEY.put("0B212", true);

        SUPPORT_KEY.put("PR1784", true);
        SUPPORT_KEY.put("PR1740", true);
        SUPPORT_KEY.put("PR1750", true);

        SUPPORT_KEY.put("PR1652", true);
        SUPPORT_KEY.put("PR1653", true);


        SUPPORT_KEY.put("PR3897", true);

        SUPPORT_KEY.put("PR1505", true);

        SUPPORT_KEY.put("PR1781", true);
        SUPPORT_KEY.put("PR1782", true);


        SUPPORT_KEY.put("pluhw_pub", true);


        // Keys mapped to false fail the key test of the first branch in match and are rejected by
        // the custom channel branch, unlike unknown keys, which that branch accepts.
        SUPPORT_KEY.put("CPhuazhangtuwen01", false);
        SUPPORT_KEY.put("1P1", false);
        SUPPORT_KEY.put("1K1", false);
        SUPPORT_KEY.put("4BISBN1", false);

        SUPPORT_KEY.put("PR1964", false);
        SUPPORT_KEY.put("PR1981", false);

        SUPPORT_KEY.put("FDA", false);
    }

    @Override
    public String getName() {
        return PLUGIN_BOOKSTORE;
    }

    @Override
    public int match(String sourcePath, Uri uri, Bundle extraInfo) {

// 老插件路径是page://main/com.torbedor.iReader.ui.fragment.WebFragment，其中Bundle里面带小路径url
        if (INTERNAL_WEBFRAGMENT.equals(sourcePath)) {
            // The real target sits in the bundle's url entry; sourcePath is replaced by it, and
            // every later check runs against it.
            sourcePath = extraInfo.getString("url");
            try {
                // If the url entry is absent, Uri.parse throws on null and the catch logs it, so
                // uri keeps the caller's value while sourcePath is now null.
                uri = Uri.parse(sourcePath);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        int type = 0;

        // The version is cached statically and only looked up while it is still 0.0, so a failed
        // or absent lookup is retried on the next call.
        if (mBookStorePluginVersion == 0.0) {

            Object plugin = PluginManager
                    .getLoadedDiffPlugin().get(BookStorePlugin.PLUGIN_BOOKSTORE);
            if (plugin != null) {
                // The loaded entry is either the version itself as a Double or an object whose
                // text is JSON with a version field.
                if (plugin instanceof Double) {
                    mBookStorePluginVersion = (Double) plugin;
                } else {
                    try {
                        String jsonStr = plugin.toString();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // optString gives an empty string when version is missing; Double.valueOf
                        // then throws, and the empty catch leaves the cache at 0.0.
                        String bookStoreVersion = jsonObject.optString("version");
                        if (bookStoreVersion != null) {
                            mBookStorePluginVersion = Double.valueOf(bookStoreVersion);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }

        // Written on every call, so these two keys count as native before the lookups below even
        // though the static block does not list them.
        SUPPORT_KEY.put("ch_vip", true);
        SUPPORT_KEY.put("ch_selfPub_index", true);// 自出版首页

        String key = uri.getQueryParameter("key");
        String ca = uri.getQueryParameter("ca");
        String sectionId = uri.getQueryParameter("sectionId");
        String isNative = uri.getQueryParameter("isNative");
        String act = uri.getQueryParameter("act");

        // An explicit isNative=false wins over every other rule and keeps the link as a web page.
        if ("false".equals(isNative)) {// 该属性表示后台接口标示不是原生界面
            return type;
        }

        // By operator precedence this reads: isNative is true, or the key maps to true, or (ca is
        // Book.GetList or the path is a booklist) with a non-empty sectionId that lacks bl-. For
        // example, key=ch_male gives 1 without any sectionId, while ca=Book.GetList with
        // sectionId=bl-5 falls through.
        if ("true".equals(isNative) || SUPPORT_KEY.get(key) != null
                && SUPPORT_KEY.get(key) || ("Book.GetList".equals(ca) || (!TextUtils
                .isEmpty(sourcePath) && sourcePath.contains("/zybk/channel/booklist")))
                && !TextUtils.isEmpty(sectionId) && !sectionId.contains("bl-")) {// 原生列表
            type = 1;
        } else if (TextUtils.isEmpty(sourcePath) ? false : (sourcePath.contains("/zybk/comic/index") || sourcePath.contains("/zybk/yousheng/index")) &&
                !TextUtils.isEmpty(act) && (act.equals("catebook") || act.equals("category") || act.equals("rank") || act.equals("zhuifan"))) {// 音频和漫画专区
            type = 1;
        } else if (!TextUtils.isEmpty(key) && (!(key.contains("17B") || key.contains("18B")) && !(key.contains("20B") || key.contains("130B")))
                && !TextUtils.isEmpty(sourcePath) && sourcePath.contains("/zybk/channel/index?") && TextUtils.isEmpty(ca) && (SUPPORT_KEY.get(key) == null || SUPPORT_KEY.get(key))) {// 书城自定义频道
            type = 1;
        } else if (!TextUtils.isEmpty(sourcePath)) {

            // && binds tighter than ||, so the category index matches on its own while book.php
            // needs key=1K1. Because 1K1 maps to false, that link cannot reach type 1 through the
            // key test.
            if (sourcePath.contains("/zybk/category/index") ||
                    sourcePath.contains("/zybook/u/p/book.php") && "1K1".equals(key)) {
                type = 2;
            } else if (sourcePath.contains("/zybk/category/filter")) {
                type = 3;
            } else if (sourcePath.contains("/zybk/rank/index")
                    || sourcePath.contains("/zybk/api/rank/books")
                    || sourcePath.contains("/zybk/rank/books")) {
                type = 4;
            }
            return type;
        }

        return type;
    }

    @Override
    protected String getEntryName(String sourcePath, Uri uri, int type) {
        // Type 3, and any code not handled below, returns an empty string rather than null.
        String entryName = "";

        if (type == 1) { //  直接跳转音频和漫画专区界面。act=rank排行, act=zhuifan追番
            // For type 1, only the audio index with act=rank or another link with act=zhuifan gets
            // a fragment. Native lists and channels get an empty name, and a null uri leaves the
            // name empty.
            if (!TextUtils.isEmpty(sourcePath) && sourcePath.contains("/zybk/yousheng/index") && uri != null) {
                String act = uri.getQueryParameter("act");
                if ("rank".equals(act)) { // 音频专区
                    entryName = "VoiceRankFragment";
                } else {
                    entryName = "";
                }
            } else if (uri != null) { // 漫画专区
                String act = uri.getQueryParameter("act");
                if ("zhuifan".equals(act)) {
                    entryName = "CartoonWatchingFragment";
                } else {
                    entryName = "";
                }
            }

        } else if (type == 2) {
            entryName = "CategoryFragment";
        } else if (type == 4) {
            entryName = "BookRankFragment";
        }

        return entryName;
    }

    @Override
    protected String getExtra(String sourcePath, Uri uri, int type) {
        // The style in the extra follows this key. A link without a key yields JSON with style 1
        // and no key field, because org.json drops a null value on put.
        String key = uri.getQueryParameter("key");
        return makeExtra(key).toString();
    }

    @Override
    public String getVersion() {
        // if min version is 7.0
        if (PluginConfig.getVersionCode() < 700) {
            // Below version code 700 the version string is 25; otherwise it is Integer.MAX_VALUE,
            // which prints as 2147483647.
            return String.valueOf(25);
        } else {
            return String.valueOf(Integer.MAX_VALUE);
        }
    }

    /**
     * Builds the JSON extra: style 1 for the feature keys and any unlisted key, 3 for ch_readClub,
     * 4 for ch_readClub_detail, plus the key itself. For example, makeExtra with ch_readClub gives
     * style 3 and key ch_readClub.
     */
    public static JSONObject makeExtra(String key) {
        JSONObject jsonObject = new JSONObject();
        int keyCode = 1;
        try {

            if ("ch_feature".equals(key) || "ch_feature_feed".equals(key) || "PR1300".equals(key)) {
                keyCode = 1;
            } else if ("ch_readClub".equals(key)) {
                keyCode = 3;
            } else if ("ch_readClub_detail".equals(key)) {
                keyCode = 4;
            }
            jsonObject.put("style", keyCode);
            jsonObject.put("key", key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
