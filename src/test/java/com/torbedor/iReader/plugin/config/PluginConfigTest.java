/*
 * Checks PluginConfig's public entry points against fixed links. It covers both forms of
 * queryPluginFromUrl (a PluginHolder with a bundle, or a String array of id, version, page and
 * extra), the host version, the forced-update list, the superclass method lookup and
 * BookStorePlugin's extra JSON. startHost sets the host state once, and every test here and in
 * PluginRoutingRulesTest shares it.
 */
package com.torbedor.iReader.plugin.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.BookShelfCardPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PluginConfig's public calls, made as the host makes them. */
@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest {

    /**
     * Text of Integer.MAX_VALUE, the version the string form is expected to report when a link
     * gives none.
     */
    static final String NEWEST = String.valueOf(Integer.MAX_VALUE);

    /**
     * The host's part, as the example plays it: the host version and the loaded plug-ins are read
     * once and cached, so this runs before PluginConfig loads, and every test shares it.
     */
    @BeforeClass
    public static void startHost() {
        PluginRely.init(730, null);
        // Both value forms of the loaded map are used: a plain Double here, and JSON text with a
        // version field next, which the routing tests read as version 21.
        PluginManager.getLoadedDiffPlugin().put("pluginwebdiff_minehuawei", 12.0);
        PluginManager.getLoadedDiffPlugin().put("pluginwebdiff_bookshelfcard", "{\"version\":\"21\"}");
    }

    @Test
    public void linkToPluginPage() {
        // An https link on the game detail path maps to GameDetailFragment, and its bundle comes
        // back with newActivity set to true.
        PluginHolder game = PluginConfig.queryPluginFromUrl("https://example.com/zycl/game/detail?id=3", new Bundle());
        assertEquals("pluginwebdiff_game", game.mPluginId);
        assertEquals(Integer.MAX_VALUE, game.mPluginVersion, 0);
        assertEquals("GameDetailFragment", game.mPageName);
        assertTrue(game.bundle.getBoolean("newActivity"));

        // In the plugin scheme the host is the plug-in id and the port is the version, so ":5"
        // gives 5.0 and the path gives the page.
        PluginHolder direct = PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_game:5/GameListFragment?key=k", new Bundle());
        assertEquals("pluginwebdiff_game", direct.mPluginId);
        assertEquals(5, direct.mPluginVersion, 0);
        assertEquals("GameListFragment", direct.mPageName);

        Bundle old = new Bundle();
        old.putString("url", "https://example.com/zybk/category/index");
        // The internal web-fragment link holds no route itself; the address is read from the
        // bundle's url, and the very same bundle is expected back, since Bundle has no equals of
        // its own.
        PluginHolder web = PluginConfig.queryPluginFromUrl(BookStorePlugin.INTERNAL_WEBFRAGMENT, old);
        assertEquals("pluginwebdiff_bookstore", web.mPluginId);
        assertEquals("CategoryFragment", web.mPageName);
        assertEquals(old, web.bundle);
    }

    @Test
    public void linkToPluginStrings() {
        assertArrayEquals(new String[]{"pluginwebdiff_bookstore", NEWEST, "BookRankFragment", "{\"style\":1,\"key\":\"x\"}"},
                PluginConfig.queryPluginFromUrl("https://example.com/zybk/rank/index?key=x"));
        assertArrayEquals(new String[]{"pluginwebdiff_game", "5", "GameListFragment", null},
                PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_game:5/GameListFragment"));
        // With no bundle to supply a url, the internal web-fragment link gives null; so does a
        // scheme that no plug-in claims.
        assertNull(PluginConfig.queryPluginFromUrl(BookStorePlugin.INTERNAL_WEBFRAGMENT));
        assertNull(PluginConfig.queryPluginFromUrl("ftp://example.com/zybk/rank/index"));
    }

    @Test
    public void hostVersion() {
        assertEquals(730, PluginConfig.getVersionCode());
    }

    @Test
    public void forceUpdatePlugins() {
        // The expected list keeps pluginwebdiff_game and pluginwebdiff_minehuawei twice each, so a
        // change that removes duplicates or reorders entries breaks this test.
        assertEquals(Arrays.asList("pluginwebdiff_bookshelfcard", "pluginwebdiff_bookdetail", "pluginwebdiff_group",
                        "pluginwebdiff_bookstore", "pluginwebdiff_bookstore2", "pluginwebdiff_search",
                        "pluginwebdiff_confighuawei", "pluginwebdiff_bookstore3", "pluginwebdiff_game",
                        "pluginwebdiff_minehuawei", "pluginwebdiff_game", "pluginwebdiff_minehuawei",
                        "pluginwebdiff_ad", "main"),
                PluginConfig.getForceUpdatePlugins());
    }

    @Test
    public void methodOfSuperclass() throws Exception {
        // An empty anonymous subclass makes getMethod search upward: the method is found on
        // BookShelfCardPlugin, and a name that exists nowhere gives null, not an exception.
        BookShelfCardPlugin subclass = new BookShelfCardPlugin() { };
        Method method = PluginConfig.getMethod(subclass.getClass(), "foundMineDetail", String.class);
        assertEquals(BookShelfCardPlugin.class, method.getDeclaringClass());
        assertEquals(true, method.invoke(subclass, "plugin://x/PersonalFragment"));
        assertNull(PluginConfig.getMethod(subclass.getClass(), "noSuchMethod"));
    }

    @Test
    public void bookStoreExtra() {
        // style is 3 for ch_readClub, 4 for ch_readClub_detail and 1 otherwise; a null key leaves
        // the key field out.
        assertEquals("{\"style\":3,\"key\":\"ch_readClub\"}", BookStorePlugin.makeExtra("ch_readClub").toString());
        assertEquals(4, BookStorePlugin.makeExtra("ch_readClub_detail").optInt("style"));
        assertEquals(1, BookStorePlugin.makeExtra("PR1300").optInt("style"));
        assertEquals("{\"style\":1}", BookStorePlugin.makeExtra(null).toString());
    }
}
