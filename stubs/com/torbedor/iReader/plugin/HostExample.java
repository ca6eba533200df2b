// Stand-in for the host app, which can't be had: plays the host's part for PluginConfig.
// Arguments: the host's API version, then any NAME=VERSION (a loaded plug-in), then the links.
package com.torbedor.iReader.plugin;

import android.os.Bundle;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import java.util.Arrays;

public final class HostExample {

    public static void main(String[] args) {
        PluginRely.init(Integer.parseInt(args[0]), null);
        int i = 1;
        for (; i < args.length && !args[i].contains("://") && args[i].contains("="); i++) {
            String[] loaded = args[i].split("=", 2);
            PluginManager.getLoadedDiffPlugin().put(loaded[0], Double.valueOf(loaded[1]));
        }

        System.out.println("force update: " + PluginConfig.getForceUpdatePlugins());
        for (; i < args.length; i++) {
            System.out.println(args[i]);
            PluginHolder holder = PluginConfig.queryPluginFromUrl(args[i], new Bundle());
            System.out.println("  holder: " + (holder == null ? "no plugin page"
                    : holder.mPluginId + " " + holder.mPluginVersion + " " + holder.mPageName + " " + holder.bundle));
            String[] plugin = PluginConfig.queryPluginFromUrl(args[i]);
            System.out.println("  strings: " + (plugin == null ? "no plugin page" : Arrays.toString(plugin)));
        }
    }
}
