/*
 * Fixes the id that Plugin's getPlugin and getHolder report; the tests expect it third in the
 * forced-update list.
 */
package com.torbedor.iReader.plugin.config.plugin;

/**
 * Claims no link, as ConfigPlugin: only its name is used.
 */
public class GroupPlugin extends ConfigPlugin {

    /**
     * 插件名称
     */
    public static final String PLUGIN_ID = "pluginwebdiff_group";

    @Override
    public String getName() {
        return PLUGIN_ID;
    }
}
