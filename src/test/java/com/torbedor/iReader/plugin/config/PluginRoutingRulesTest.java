/*
 * Pins each plug-in's link rules by passing fixed links to PluginConfig.queryPluginFromUrl and
 * comparing the plug-in id and page it picks. Two helpers reduce either result form to "id/page",
 * or to null when no plug-in claims the link and the host keeps it, so each assert reads as one
 * route. The host setup is PluginConfigTest's: API 730, with pluginwebdiff_minehuawei loaded at 12
 * and pluginwebdiff_bookshelfcard at 21.
 */
package com.torbedor.iReader.plugin.config;

import static com.torbedor.iReader.plugin.config.PluginConfigTest.NEWEST;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The routing rules of each plugin, with the host at 730 as PluginConfigTest sets it. */
@RunWith(RobolectricTestRunner.class)
public class PluginRoutingRulesTest {

    @BeforeClass
    public static void startHost() {
        // If PluginConfigTest ran first, this puts the same entries again, so the map ends up the
        // same either way.
        PluginConfigTest.startHost();
    }

    /**
     * Holder form; each call gets a fresh Bundle, so no flag carries over from one call to the
     * next.
     */
    private static String page(String url) {
        PluginHolder holder = PluginConfig.queryPluginFromUrl(url, new Bundle());
        return holder == null ? null : holder.mPluginId + "/" + holder.mPageName;
    }

    /**
     * String form: slot 0 is the id and slot 2 the page, so an empty page gives "id/".
     */
    private static String entry(String url) {
        String[] plugin = PluginConfig.queryPluginFromUrl(url);
        return plugin == null ? null : plugin[0] + "/" + plugin[2];
    }

    @Test
    public void firstPluginInListOrderWins() {
        // BookStorePlugin claims the key, MinePluginHuawei (later) the path.
        assertEquals("pluginwebdiff_bookstore/", entry("https://example.com/zyuc/asset/consume?key=ch_male"));
        // With no key the book store stands aside, and the path rule decides.
        assertEquals("pluginwebdiff_minehuawei/TabFragment", entry("https://example.com/zyuc/asset/consume"));
    }

    @Test
    public void pluginSchemeVersionAndPages() {
        // No port in the link gives the NEWEST version text, and no query gives a null extra.
        assertArrayEquals(new String[]{"pluginwebdiff_game", NEWEST, "GameListFragment", null},
                PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_game/GameListFragment"));
        // An id that no plug-in claims passes through with version "0", and the holder form
        // accepts a null bundle.
        assertArrayEquals(new String[]{"nobody", "0", "X", null}, PluginConfig.queryPluginFromUrl("plugin://nobody/X"));
        assertEquals(0, PluginConfig.queryPluginFromUrl("plugin://nobody/X", null).mPluginVersion, 0);

        // From 660 on, ch_readClub_detail replaces the page.
        assertArrayEquals(new String[]{"pluginwebdiff_bookstore", NEWEST, "ClubDetailFragment", ""},
                PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_bookstore/Any?key=ch_readClub_detail"));
        // The holder form agrees with the string form on id and page.
        assertEquals("pluginwebdiff_bookstore/ClubDetailFragment", page("plugin://pluginwebdiff_bookstore/Any?key=ch_readClub_detail"));

        // The book store's BookStoreFragment goes to BookStorePlugin; ch_readClub is native from 640.
        assertArrayEquals(new String[]{"pluginwebdiff_bookstore", NEWEST, "", "{\"style\":3,\"key\":\"ch_readClub\"}"},
                PluginConfig.queryPluginFromUrl("plugin://pluginwebdiff_bookstore/BookStoreFragment?key=ch_readClub"));
    }

    @Test
    public void bookStoreKeysAndSections() {
        // A known channel key alone is enough on any path; isNative=false vetoes it, while
        // isNative=true claims the link even with no key.
        assertEquals("pluginwebdiff_bookstore/", entry("https://example.com/any?key=ch_male"));
        assertNull(entry("https://example.com/any?key=ch_male&isNative=false"));
        assertEquals("pluginwebdiff_bookstore/", entry("https://example.com/any?isNative=true"));
        // A custom channel takes an unknown key, but not a false one.
        assertEquals("pluginwebdiff_bookstore/", entry("https://example.com/zybk/channel/index?key=zz"));
        assertNull(entry("https://example.com/zybk/channel/index?key=1P1"));
        assertNull(entry("https://example.com/zybk/channel/index?key=17B1"));
        // With ca=Book.GetList, sectionId 12 is claimed, while bl-12 and an empty sectionId are
        // not.
        assertEquals("pluginwebdiff_bookstore/", entry("https://example.com/any?ca=Book.GetList&sectionId=12"));
        assertNull(entry("https://example.com/any?ca=Book.GetList&sectionId=bl-12"));
        assertNull(entry("https://example.com/zybk/channel/booklist?sectionId="));
    }

    @Test
    public void bookStorePages() {
        assertEquals("pluginwebdiff_bookstore/CategoryFragment", entry("https://example.com/zybk/category/index"));
        // book.php reaches CategoryFragment only with key 1K1; with 2K1 the link stays with the
        // host.
        assertEquals("pluginwebdiff_bookstore/CategoryFragment", entry("https://example.com/zybook/u/p/book.php?key=1K1"));
        assertNull(entry("https://example.com/zybook/u/p/book.php?key=2K1"));
        // The filter page goes to the book store with an empty page name.
        assertEquals("pluginwebdiff_bookstore/", entry("https://example.com/zybk/category/filter"));
        assertEquals("pluginwebdiff_bookstore/BookRankFragment", entry("https://example.com/zybk/api/rank/books"));
        // On the audio and comic paths the act parameter picks the page, and an act that is not
        // listed gives null.
        assertEquals("pluginwebdiff_bookstore/VoiceRankFragment", entry("https://example.com/zybk/yousheng/index?act=rank"));
        assertEquals("pluginwebdiff_bookstore/CartoonWatchingFragment", entry("https://example.com/zybk/comic/index?act=zhuifan"));
        assertNull(entry("https://example.com/zybk/comic/index?act=other"));
    }

    @Test
    public void bookStore3Pages() {
        // Claimed by the matcher, so the id is BookStorePlugin3's, not the link's.
        assertEquals("pluginwebdiff_bookstore3/FeedBackGroupFragment", page("plugin://other/FeedBackGroupFragment"));
        // The help path picks its page by act.
        assertEquals("pluginwebdiff_bookstore3/HelperFragment", entry("https://example.com/zyuc/help?act=index"));
        // Query names are case-sensitive, so Act=helpCenter decides this route, and the lower-case
        // act=x is a separate parameter.
        assertEquals("pluginwebdiff_bookstore3/HelperFragment", entry("https://example.com/zybook3/u/p/api.php?Act=helpCenter&act=x"));
        assertEquals("pluginwebdiff_bookstore3/MultiShapeHolderFragment", entry("https://example.com/zyuc/help?act=feedback"));
        assertEquals("pluginwebdiff_bookstore3/MultiShapeHolderFragment", entry("https://example.com/zybook/helpcenter/my.html?act=myFeedBack"));
        // An act that the help rules don't list is not claimed.
        assertNull(entry("https://example.com/zyuc/help?act=other"));
    }

    @Test
    public void gamePages() {
        // A fresh bundle for each link shows which pages set newActivity: the game centre does,
        // the list does not.
        Bundle center = new Bundle();
        assertEquals("GameFragment", PluginConfig.queryPluginFromUrl("https://example.com/zycl/game/index?a=1", center).mPageName);
        assertTrue(center.getBoolean("newActivity"));
        Bundle list = new Bundle();
        assertEquals("GameListFragment", PluginConfig.queryPluginFromUrl("https://example.com/zycl/game/list", list).mPageName);
        assertFalse(list.containsKey("newActivity"));
        assertEquals("pluginwebdiff_game/ZYBabyFragment", entry("https://example.com/zycl/apk/android/index"));
        // enableRouter=0 turns off the game claim, even on the centre path.
        assertNull(entry("https://example.com/zycl/game/index?enableRouter=0"));
    }

    @Test
    public void minePagesWithLoadedPlugin() {
        // The page scheme names a host class under main; the expected page is the class's simple
        // name at version 0, and the bundle is filled in although null was passed.
        PluginHolder mine = PluginConfig.queryPluginFromUrl("page://main/com.torbedor.iReader.ui.fragment.MineFragment", null);
        assertEquals("MineFragment", mine.mPageName);
        assertEquals(0, mine.mPluginVersion, 0);
        assertNotNull(mine.bundle);
        // These minehuawei routes hold with the plug-in loaded at 12 in the setup.
        assertEquals("pluginwebdiff_minehuawei/MineAccountFragment", entry("https://example.com/zyfm/app/app.php?ca=user.assets"));
        assertEquals("pluginwebdiff_minehuawei/TabFragment", entry("https://example.com/zybook3/app/app.php?ca=AuthorReward.RewardRecord&key=AR105"));
        assertEquals("pluginwebdiff_minehuawei/MultiShapeHolderFragment", entry("https://example.com/zyam/app/app.php?ca=User_Points.Index"));
        assertEquals("pluginwebdiff_minehuawei/LocalListFragment", page("page://main/com.torbedor.iReader.mine.fragment.LocalListFragment"));
    }

    @Test
    public void bookShelfCardPages() {
        // The host's DiscoverFragment is sent to the bookshelf-card plug-in's container page.
        assertEquals("pluginwebdiff_bookshelfcard/DiscoverContainerFragment", page("page://main/com.torbedor.iReader.ui.fragment.DiscoverFragment"));
        assertEquals("pluginwebdiff_bookshelfcard/DetailFragment", entry("https://example.com/zybk/subscribe/detail?id=1"));
        assertEquals("pluginwebdiff_bookshelfcard/MineDetailFragment", entry("https://example.com/app.php?ca=User_Space.Index"));
        // PersonalFragment under any plug-in id matches, as foundMineDetail returns true for it in
        // PluginConfigTest.
        assertEquals("pluginwebdiff_bookshelfcard/MineDetailFragment", page("plugin://any/PersonalFragment"));
        // Loaded as JSON text at version 21: the read-rank page is open.
        assertEquals("pluginwebdiff_bookshelfcard/RankingFragment", entry("https://example.com/zyuc/homepage/readrank"));
    }

    @Test
    public void emptyOrUnparsableLinkGivesNull() {
        // Empty, null and unparsable text all give null in both forms rather than throwing.
        assertNull(PluginConfig.queryPluginFromUrl("", new Bundle()));
        assertNull(PluginConfig.queryPluginFromUrl(null));
        assertNull(PluginConfig.queryPluginFromUrl("not a link"));
        assertNull(PluginConfig.queryPluginFromUrl("not a link", new Bundle()));
    }
}
