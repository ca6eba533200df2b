package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;

/**
 * 3.0书城
 *
 */
public class BookStorePlugin3 extends Plugin {

    /**
     * 插件名称
     */
    public static final String PLUGIN_BOOK_STORE3 = "pluginwebdiff_bookstore3";
    /**
     * WebFragment页面路径
     */
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";
    /**
     * 书城插件版本号
     */
    private static Double mBookStorePlugin3Version = 0.0;

    @Override
    public int match(String sourcePath, Uri uri, Bundle extraInfo) {

        // 老插件路径是page://main/com.torbedor.iReader.ui.fragment.WebFragment，其中Bundle里面带小路径url
        if (INTERNAL_WEBFRAGMENT.equals(sourcePath)) {
            // A missing url makes Uri.parse throw on null; the catch keeps the old uri while
            // sourcePath becomes null, which the isEmpty checks below then reject.
            sourcePath = extraInfo.getString("url");
            try {
                uri = Uri.parse(sourcePath);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        int type = 0;

        if (PluginConfig.getVersionCode() >= 730 && !TextUtils.isEmpty(sourcePath) && sourcePath.startsWith("plugin://") && sourcePath.contains("FeedBackGroupFragment")) {
            type = 1;

            return type;
        }
        if (PluginConfig.getVersionCode() >= 640 && !TextUtils.isEmpty(sourcePath) && uri != null) {

            // The capitalised Act parameter is read first, and act is used only when Act is absent
            // or empty.
            String act = uri.getQueryParameter("Act");

            if (TextUtils.isEmpty(act)) {
                act = uri.getQueryParameter("act");
            }


            // 帮助中心和反馈页入口
            if (sourcePath.contains("/zybook3/u/p/api.php") && "helpCenter".equals(act) || sourcePath.contains("/zyuc/help") && "index".equals(act)) {
                type = 2;
                return type;
            } else if (sourcePath.contains("/zyuc/help") && ("search".equals(act) || "feedback".equals(act) || "myfeedback".equals(act)) || sourcePath.contains("/zybook/helpcenter/myDetail.html")
                    || sourcePath.contains("/zybook/helpcenter/my.html") && "myFeedBack".equals(act) || sourcePath.contains("/zybook/helpcenter/feedback.html")) {
                type = 3;
                return type;
            }

        }

        return type;
    }

    @Override
    public String getName() {
        return PLUGIN_BOOK_STORE3;
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    protected String getExtra(String sourcePath, Uri uri, int type) {
        return null;
    }

    @Override
    protected String getEntryName(String sourcePath, Uri uri, int type) {
        String entryName;
        switch (type) {
            case 1:
                entryName = "FeedBackGroupFragment";
                break;
            case 2:
                entryName = "HelperFragment";
                break;
            case 3:
                entryName = "MultiShapeHolderFragment";
                break;
            default:
                // Code 0 and any unknown code also fall back to the feedback group fragment, so
                // this method never returns null.
                entryName = "FeedBackGroupFragment";
                break;
        }
        return entryName;
    }
}
