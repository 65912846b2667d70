/*
 * Drives the browsing screens under Robolectric against the in-process server reached through
 * store(), checking what each screen shows and which screen it opens next. Each test seeds the
 * shared store (users, reviews, favourites, catalog flags) through the helpers at the bottom,
 * starts an activity with start(), and uses Wait to let asynchronous answers arrive before
 * asserting. Navigation is followed by hand: next() pops the intent an activity started, the test
 * starts that class with the intent's extras, and results travel back through receiveResult. The
 * store is shared across tests, so review counts are measured before seeding and changed catalog
 * flags are put back in a finally block.
 */
package com.zaltara.milk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.hy.frame.util.MyShare;
import com.hy.frame.view.NavGroup;
import com.hy.frame.view.NavView;
import com.zaltara.milk.Bean.GoodBean.GoodBeanInfo;
import com.zaltara.milk.Bean.GroupBean.ChildBean2;
import com.zaltara.milk.Bean.SearchBean;
import com.zaltara.milk.Dialog.Addrress_ChangeDialog;
import com.zaltara.milk.Dialog.Addrress_ChangeLocalDialog;
import com.zaltara.milk.Dialog.Addrress_NoDialog;
import com.zaltara.milk.Dialog.Addrress_NoLocalDialog;
import com.zaltara.milk.Dialog.ContentShowDialog;
import com.zaltara.milk.Dialog.GoodGuigeDialog;
import com.zaltara.milk.Dialog.WarnDialog;
import com.zaltara.milk.Fragments.Gooddetail_goodfragment;
import com.zaltara.milk.Fragments.MainFragment;
import com.zaltara.milk.Old.OldGoodDetailActivity;
import com.zaltara.milk.UI.CommentListActivity;
import com.zaltara.milk.UI.LocationActivity;
import com.zaltara.milk.UI.LocationAreaActivity;
import com.zaltara.milk.UI.MainActivity;
import com.zaltara.milk.UI.Good.GoodDetailActivity;
import com.zaltara.milk.UI.Good.GoodListActivity;
import com.zaltara.milk.UI.Good.SearchActivity;
import com.zaltara.milk.UI.Mine.MessageActivity;
import com.zaltara.milk.UI.Mine.SaveActivity;
import com.zaltara.milk.UI.Pwd.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Catalog;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: the home tab and its delivery area, categories, goods list, search, goods detail, comments, favourites. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

    /**
     * A logged-in user with one message waiting is expected to see the chat icon selected. The fix
     * lands in 南山区, so Addrress_NoDialog offers the full located address, and accepting it loads
     * the index and saves the district under DISTRICT.
     */
    @Test
    public void homeTabOffersTheLocatedDistrictThenShowsItsGoods() throws Exception {
        Store.User user = loggedIn(newUser());
        store().message(user.user_id, "您的订单已发货", null);
        LocationClient.setTestLocation(fix("南山区"));
        MainActivity a = start(MainActivity.class, null);
        Dialog ask = dialog(Addrress_NoDialog.class);
        assertEquals("广东省深圳市南山区科技路1号", text(ask.findViewById(R.id.txt_msg)));
        ask.findViewById(R.id.txt_ensure).performClick();
        assertTrue(indexLoaded(a));
        assertEquals("南山区", place(a));
        assertEquals("南山区", share().getString("DISTRICT"));
        assertTrue(a.findViewById(R.id.img_chat).isSelected());
        AdapterView<?> hot = a.findViewById(R.id.grid_hot);
        assertEquals(4, hot.getAdapter().getCount());
        assertEquals(8, ((AdapterView<?>) a.findViewById(R.id.grid_hotzuhe)).getAdapter().getCount());

        ViewGroup banner = a.findViewById(R.id.my_scoll);
        // The banner pager and the news strip fill only after the index answer arrives, so their
        // counts are waited for rather than read straight away.
        Wait.until(() -> ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 3);
        ViewGroup news = a.findViewById(R.id.upview1);
        Wait.until(() -> news.getChildCount() == 3);
        assertEquals("包月订奶，每天清晨送到家", text(news.getChildAt(0), R.id.txt_content));
        // Tapping a news row opens ContentShowDialog, and the full text is searched for anywhere
        // in its decor view, not in one fixed view.
        news.getChildAt(0).findViewById(R.id.rl).performClick();
        Dialog content = ShadowDialog.getLatestDialog();
        assertTrue(content instanceof ContentShowDialog);
        assertTrue(find(content.getWindow().getDecorView(), "选择包月配送，每天、工作日或隔日送达，可在配送日历中暂停或修改规格。") != null);

        // Pull-to-refresh reloads the goods with the banner, so they still open.
        fragment(a, MainFragment.class).onRefresh(null);
        // The click is repeated inside the wait until an activity start is queued.
        // peekNextStartedActivity leaves that intent in the queue so next() can pop it and check
        // its class.
        Wait.until(() -> hot.getChildAt(1).findViewById(R.id.lly_remen).performClick()
                && shadowOf(a).peekNextStartedActivity() != null);
        // The second hot cell passes its goods id in C_FLAG and its name in C_FLAG3, the same two
        // extras detail() builds for the detail tests.
        Intent detail = next(a, GoodDetailActivity.class);
        assertEquals("3", detail.getStringExtra("C_FLAG"));
        assertEquals("袋装鲜奶", detail.getStringExtra("C_FLAG3"));
        a.findViewById(R.id.txt_more4).performClick();
        // More on the hot section opens the goods list in hot mode through C_FLAG3 "hot", which
        // the goods-list test also uses directly.
        assertEquals("hot", next(a, GoodListActivity.class).getStringExtra("C_FLAG3"));
        a.findViewById(R.id.edit_search).performClick();
        next(a, SearchActivity.class);
        a.findViewById(R.id.img_chat).performClick();
        next(a, MessageActivity.class);
    }

    /**
     * Covers each pairing of a saved district with the located one: same district, city-only fix,
     * fix elsewhere, and no fix at all. It also checks which catalog flags the index needs before
     * it shows goods.
     */
    @Test
    public void homeTabLocationBranches() throws Exception {
        // The district is saved before any start, so every branch below has a saved district to
        // compare with the fix.
        share().putString("DISTRICT", "南山区");
        // A fix inside the saved district keeps it without asking.
        LocationClient.setTestLocation(fix("南山区"));
        MainActivity a = start(MainActivity.class, null);
        assertTrue(indexLoaded(a));
        // A null latest dialog shows that no prompt was raised at all.
        assertNull(ShadowDialog.getLatestDialog());
        // So does a fix with a city but no district.
        LocationClient.setTestLocation(fix(null));
        // A fix with a null district still names a city, and the saved district is kept without a
        // prompt.
        assertTrue(indexLoaded(start(MainActivity.class, null)));
        // The goods are shown only when the index has best, hot and other goods.
        List<Catalog.Goods> goods = store().catalog.goods;
        // For each goods in catalog order, flags holds is_hot followed by is_best as one string,
        // for example "10" for hot but not best. substring(0, 1) later restores is_hot and
        // substring(1) restores is_best, which assumes each flag is one character.
        List<String> flags = new ArrayList<>();
        goods.forEach(g -> flags.add(g.is_hot + g.is_best));
        // The catalog belongs to the shared store, so the finally block restores is_best even when
        // an assertion fails. is_hot is already back by the second check.
        try {
            goods.forEach(g -> g.is_hot = "0");
            // With no hot goods the index answer is refused and the failure text shows.
            assertFalse(indexLoaded(start(MainActivity.class, null)));
            goods.forEach(g -> g.is_best = "0");
            // Hot flags come back while every best flag is now "0", and the index is still
            // refused, so both kinds are needed.
            goods.forEach(g -> g.is_hot = flags.get(goods.indexOf(g)).substring(0, 1));
            assertFalse(indexLoaded(start(MainActivity.class, null)));
        } finally {
            goods.forEach(g -> g.is_best = flags.get(goods.indexOf(g)).substring(1));
        }
        // A fix elsewhere asks: cancel keeps the saved district, accept saves the located one.
        LocationClient.setTestLocation(fix("龙岗区"));
        a = start(MainActivity.class, null);
        // Cancelling the change prompt loads the index for the saved district and leaves DISTRICT
        // untouched.
        dialog(Addrress_ChangeDialog.class).findViewById(R.id.txt_cancle).performClick();
        assertTrue(indexLoaded(a));
        assertEquals("南山区", share().getString("DISTRICT"));
        a = start(MainActivity.class, null);
        // A second start asks again, since the cancel above saved nothing. Accepting saves and
        // shows the located district even though its index is refused.
        dialog(Addrress_ChangeDialog.class).findViewById(R.id.txt_ensure).performClick();
        assertFalse(indexLoaded(a)); // 龙岗区 is not open yet
        assertEquals("龙岗区", place(a));
        assertEquals("龙岗区", share().getString("DISTRICT"));
        // No fix with a saved district: accept uses it, cancel opens the picker.
        LocationClient.setTestLocation(null);
        // No fix with 福田区 saved raises Addrress_NoLocalDialog instead of the change prompt.
        share().putString("DISTRICT", "福田区");
        a = start(MainActivity.class, null);
        dialog(Addrress_NoLocalDialog.class).findViewById(R.id.txt_ensure).performClick();
        assertTrue(indexLoaded(a));
        assertEquals("福田区", place(a));
        a = start(MainActivity.class, null);
        // Cancelling the no-fix prompt sends the user to the area picker instead of loading
        // anything.
        dialog(Addrress_NoLocalDialog.class).findViewById(R.id.txt_cancle).performClick();
        next(a, LocationActivity.class);
    }

    /**
     * No test fix is set here, and the home raises Addrress_ChangeLocalDialog. Accepting it opens
     * the area picker, and the picked district flows back through two activity results into the
     * home.
     */
    @Test
    public void choosingTheDeliveryAreaSavesItAndReloadsTheHome() throws Exception {
        MainActivity a = start(MainActivity.class, null);
        dialog(Addrress_ChangeLocalDialog.class).findViewById(R.id.txt_ensure).performClick();
        Intent pick = next(a, LocationActivity.class);
        LocationActivity l = start(LocationActivity.class, pick.getExtras());
        RecyclerView areas = l.findViewById(R.id.recycle);
        // The picker's RecyclerView gets its adapter and rows only after the area answer, so both
        // are waited on. Without a fix the city label reads 未定位.
        Wait.until(() -> areas.getAdapter() != null && areas.getChildCount() == 5);
        assertEquals("未定位", text(l, R.id.txt_city));
        // An area that is listed but not served raises the toast, and the picker stays open
        // instead of returning a result.
        find(areas, "龙岗区").performClick();
        assertEquals("当前区域未开通服务，请选择其他区域", ShadowToast.getTextOfLatestToast());
        assertFalse(l.isFinishing());

        l.findViewById(R.id.txt_more).performClick();
        Intent more = next(l, LocationAreaActivity.class);
        LocationAreaActivity all = start(LocationAreaActivity.class, more.getExtras());
        AdapterView<?> grid = all.findViewById(R.id.my_grid);
        // The full area grid holds four districts, and the unserved 龙岗区 is left out of it.
        Wait.until(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        assertNull(find(grid, "龙岗区"));
        find(grid, "福田区").performClick();
        // Robolectric does not carry results between activities by itself. The grid's result is
        // handed to the picker, the picker's result (the district in C_FLAG) is handed to the
        // home, and that reloads the index.
        shadowOf(l).receiveResult(more, Activity.RESULT_OK, shadowOf(all).getResultIntent());
        assertEquals("福田区", shadowOf(l).getResultIntent().getStringExtra("C_FLAG"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(l).getResultIntent());
        assertTrue(indexLoaded(a));
        assertEquals("福田区", place(a));
        assertEquals("福田区", share().getString("DISTRICT"));
        // CITYID is saved together with the district, and its value comes from the server's area
        // data.
        assertEquals("2", share().getString("CITYID"));

        // Started with a city name in C_FLAG, the picker holds four rows and 天河区 is not among
        // them.
        l = start(LocationActivity.class, extras("C_FLAG", "深圳市"));
        RecyclerView shenzhen = l.findViewById(R.id.recycle);
        Wait.until(() -> shenzhen.getAdapter() != null && shenzhen.getChildCount() == 4);
        assertNull(find(shenzhen, "天河区"));
    }

    /**
     * Opens the categories tab through the footer tag "1". It walks the top tabs, the expandable
     * side list and a leaf cell down to the goods list that leaf opens.
     */
    @Test
    public void categoriesTabShowsEachCategorysLeavesAndOpensTheirGoods() throws Exception {
        MainActivity a = start(MainActivity.class, null);
        ((NavGroup) a.findViewById(R.id.main_groupFooter)).findViewWithTag("1").performClick();
        // The category views exist only once the tab's fragment is attached, so the lookup waits
        // for R.id.tab first.
        Wait.until(() -> a.findViewById(R.id.tab) != null);
        TabLayout tabs = a.findViewById(R.id.tab);
        AdapterView<?> grid = a.findViewById(R.id.grid);
        // The tab count and the first tab's leaves are waited for together, because both come from
        // the same asynchronous answer.
        Wait.until(() -> tabs.getTabCount() == 3 && leaves(grid).equals("全脂鲜奶,低脂鲜奶"));
        assertEquals("酸奶", tabs.getTabAt(1).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        Wait.until(() -> leaves(grid).equals("原味酸奶,果味酸奶"));
        ExpandableListView groups = a.findViewById(R.id.ex_list);
        groups.expandGroup(1);
        // performItemClick takes a flat position that counts group headers and expanded children
        // together. After expanding group 1, position 2 picks the row the test expects to hold
        // 杯装酸奶.
        groups.performItemClick(null, 2, 0);
        assertEquals("杯装酸奶", leaves(grid));
        // getView builds a fresh cell whose click handler is wired to the activity, so clicking it
        // starts the goods list with the leaf id in C_FLAG.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lly_click).performClick();
        Intent list = next(a, GoodListActivity.class);
        assertEquals("2211", list.getStringExtra("C_FLAG"));
        // That leaf lists a single goods, id 7.
        shows(start(GoodListActivity.class, list.getExtras()), "7");
    }

    @Test
    public void goodsListFiltersSortsAndSwitchesBetweenGridAndList() throws Exception {
        // The three ways into the list are by category (C_FLAG), hot section (C_FLAG3 "hot") and
        // keyword (C_FLAG2). Each gives its own set and order of ids.
        shows(start(GoodListActivity.class, extras("C_FLAG", "1")), "4,2,1,3");
        shows(start(GoodListActivity.class, extras("C_FLAG3", "hot")), "5,1,7,3");
        GoodListActivity g = start(GoodListActivity.class, extras("C_FLAG2", "奶"));
        shows(g, "8,4,6,2,5,1,7,3");
        // Each tap on a header turns its order, starting with descending.
        g.findViewById(R.id.lly_xiaoliang).performClick();
        // The second tap on the sales header restores the exact first order, so the two orders
        // mirror each other.
        shows(g, "3,7,1,5,2,6,4,8");
        g.findViewById(R.id.lly_xiaoliang).performClick();
        shows(g, "8,4,6,2,5,1,7,3");
        g.findViewById(R.id.lly_price).performClick();
        // The price order differs from the sales order only in where 5 and 2 fall, and the second
        // price tap again mirrors it.
        shows(g, "8,4,6,5,2,1,7,3");
        g.findViewById(R.id.lly_price).performClick();
        shows(g, "3,7,1,2,5,6,4,8");

        // The toggle is found by its 切换 text. It shows the list and hides the grid, and the list
        // keeps the current price order, so its first row opens goods 3.
        find(g.getWindow().getDecorView(), "切换").performClick();
        AdapterView<?> list = g.findViewById(R.id.list_search);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.grid_search).getVisibility());
        assertEquals(8, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.lly_click).performClick();
        assertEquals("3", next(g, GoodDetailActivity.class).getStringExtra("C_FLAG"));
    }

    /**
     * An empty search is refused with a toast, and a typed keyword goes to the goods list as
     * C_FLAG2. The keyword is kept as a SearchBean row through LitePal, so a new SearchActivity
     * lists it until the clean action deletes it.
     */
    @Test
    public void searchOpensTheGoodsListAndKeepsAHistory() throws Exception {
        SearchActivity s = start(SearchActivity.class, null);
        s.findViewById(R.id.txt_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edit_search, "酸奶");
        s.findViewById(R.id.txt_search).performClick();
        assertEquals("酸奶", next(s, GoodListActivity.class).getStringExtra("C_FLAG2"));

        s = start(SearchActivity.class, null);
        AdapterView<?> history = s.findViewById(R.id.list);
        assertEquals(1, history.getAdapter().getCount());
        // Tapping a history row copies its text back into the search box without searching.
        history.getAdapter().getView(0, null, history).findViewById(R.id.txt_search).performClick();
        assertEquals("酸奶", text(s, R.id.edit_search));
        s.findViewById(R.id.txt_clean).performClick();
        // Clearing asks in WarnDialog first. Accepting empties the adapter, hides the clean action
        // and removes every stored SearchBean.
        dialog(WarnDialog.class).findViewById(R.id.txt_ensure).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, s.findViewById(R.id.txt_clean).getVisibility());
        assertEquals(0, DataSupport.findAll(SearchBean.class).size());
    }

    @Test
    public void goodsDetailShowsTheGoodsItsCommentsAndAsksForLoginBeforeBuying() throws Exception {
        // Other tests may already have reviewed goods 4, so the expected count is the earlier
        // count plus the six written here.
        int before = reviews("4");
        for (int i = 0; i < 6; i++) {
            review("4", "很新鲜" + i);
        }
        GoodDetailActivity d = start(GoodDetailActivity.class, detail("4", "有机鲜奶"));
        // The comment count label appears only after the comments answer, so the wait looks for
        // the exact text with before + 6.
        Wait.until(() -> find(d.getWindow().getDecorView(), "评论数量（" + (before + 6) + "）") != null);
        assertEquals("有机鲜奶", text(d, R.id.txt_name));
        assertEquals("￥8.00", value(d, R.id.kv_price));
        // However many reviews exist, the detail page's comment list holds two rows.
        assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.recycle_refresh)).getAdapter().getCount());
        assertFalse(((NavView) d.findViewById(R.id.nav_save)).isChecked());
        // The description web view loads a URL ending in the goods id.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.web)).getLastLoadedUrl().endsWith("goods/goods_detail/id/4"));
        d.findViewById(R.id.txt_num).performClick();
        assertEquals("4", next(d, CommentListActivity.class).getStringExtra("C_FLAG"));

        // Buying while logged out shows the login toast and opens LoginActivity. Once a user is
        // logged in and a RESULT_OK comes back, the spec dialog opens in buy mode.
        d.findViewById(R.id.txt_buynow).performClick();
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = next(d, LoginActivity.class);
        loggedIn(newUser());
        shadowOf(d).receiveResult(login, Activity.RESULT_OK, new Intent());
        Dialog spec = dialog(GoodGuigeDialog.class);
        assertEquals("立即购买", text(spec.findViewById(R.id.btn_commit)));

        GoodDetailActivity monthlyOnly = start(GoodDetailActivity.class, detail("2", "低脂鲜牛奶"));
        Wait.until(() -> find(monthlyOnly.getWindow().getDecorView(), "低脂鲜牛奶") != null);
        // Goods 2 sells only monthly, so its detail hides the add-to-cart button.
        assertEquals(View.GONE, monthlyOnly.findViewById(R.id.txt_addshopcar).getVisibility());
    }

    @Test
    public void goodsDetailThatFailedToLoadIgnoresBuyingAndAddingToCartReloadsInPlace() throws Exception {
        // Goods 999 does not exist, and the detail shows 商品不存在.
        GoodDetailActivity none = start(GoodDetailActivity.class, detail("999", "无"));
        Wait.until(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Buying still asks for a login first. After the login result, add-to-cart opens no spec
        // dialog, since there are no goods to price.
        none.findViewById(R.id.txt_buynow).performClick();
        Intent login = next(none, LoginActivity.class);
        loggedIn(newUser());
        shadowOf(none).receiveResult(login, Activity.RESULT_OK, new Intent());
        none.findViewById(R.id.txt_addshopcar).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof GoodGuigeDialog);

        GoodDetailActivity d = start(GoodDetailActivity.class, detail("3", "袋装鲜奶"));
        Wait.until(() -> fragment(d, Gooddetail_goodfragment.class) != null);
        // After a successful add to cart the detail reloads. The idle lets the reload finish, and
        // the fragment count staying at two shows the new fragment replaced the old one instead of
        // stacking.
        next(GoodGuigeDialog.class, d.findViewById(R.id.txt_addshopcar)).findViewById(R.id.btn_commit).performClick();
        Wait.until(() -> "购物车加入成功".equals(ShadowToast.getTextOfLatestToast()));
        Wait.idle(500);
        assertEquals(2, d.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void specDialogPricesOneAndTwoSpecLevelsRetailAndMonthly() throws Exception {
        loggedIn(newUser());
        GoodDetailActivity d = start(GoodDetailActivity.class, detail("1", "鲜牛奶"));
        Wait.until(() -> find(d.getWindow().getDecorView(), "鲜牛奶") != null);
        d.findViewById(R.id.txt_buynow).performClick();
        Dialog g = dialog(GoodGuigeDialog.class);
        chip(g, R.id.anl_one, "500ml");
        assertEquals("270.00", price(g)); // 9.00 x 30 days
        chip(g, R.id.anl_two, "袋装");
        assertEquals("225.00", price(g));
        g.findViewById(R.id.lly_jia).performClick();
        g.findViewById(R.id.lly_jia).performClick();
        g.findViewById(R.id.lly_dayjia).performClick();
        assertEquals("60", text(g.findViewById(R.id.txt_daynum)));
        assertEquals("1350.0", price(g)); // 7.50 x 3 a day x 60 days
        g.findViewById(R.id.txt_lingsh).performClick();
        assertEquals("22.5", price(g)); // 7.50 x 3
        chip(g, R.id.anl_one, "250ml");
        // Retail mode keeps the three bottles when the first-level chip changes, so 250ml gives
        // 5.00 x 3.
        assertEquals("15.00", price(g)); // 5.00 x 3
        g.findViewById(R.id.img_cancle).performClick();

        GoodDetailActivity one = start(GoodDetailActivity.class, detail("4", "有机鲜奶"));
        Wait.until(() -> find(one.getWindow().getDecorView(), "有机鲜奶") != null);
        one.findViewById(R.id.txt_addshopcar).performClick();
        g = dialog(GoodGuigeDialog.class);
        // Goods 4 has one spec level, and the dialog opens priced on its first chip at 8.00.
        assertEquals("8.00", price(g));
        chip(g, R.id.anl_one, "950ml");
        assertEquals("26.00", price(g));
        g.findViewById(R.id.lly_jia).performClick();
        assertEquals("52.0", price(g));
        g.findViewById(R.id.txt_baoyue).performClick();
        assertEquals("1560.0", price(g)); // 26.00 x 2 a day x 30 days
        chip(g, R.id.anl_one, "250ml");
        // Switching to 250ml keeps monthly mode and two bottles: 8.00 x 2 x 30 = 480.00.
        assertEquals("480.00", price(g));
    }

    @Test
    public void allCommentsLoadPageByPageAndStopAtTheLast() throws Exception {
        // Without a goods id in C_FLAG, CommentListActivity finishes at once.
        assertTrue(start(CommentListActivity.class, null).isFinishing());
        for (int i = 0; i < 7; i++) {
            review("8", "好吃" + i);
        }
        int total = reviews("8");
        CommentListActivity c = start(CommentListActivity.class, extras("C_FLAG", "8"));
        RecyclerView rows = c.findViewById(R.id.recycle_refresh);
        // The first page holds at most five rows. total is at least seven here, because seven
        // reviews were just added.
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == Math.min(5, total));
        // (total + 4) / 5 is the page count rounded up. For total 12 the loop pulls pages 2 and 3
        // and expects 10 and then 12 rows.
        for (int p = 2; p <= (total + 4) / 5; p++) {
            int shown = Math.min(5 * p, total);
            pullUp(c, rows);
            Wait.until(() -> rows.getAdapter().getItemCount() == shown);
        }
        // A review added after the last page and another pull up leave the count unchanged. The
        // idle gives any load time to land before the count is read.
        review("8", "再来一箱");
        pullUp(c, rows);
        Wait.idle(300);
        assertEquals(total, rows.getAdapter().getItemCount());
    }

    @Test
    public void favouritesSavedFromTheDetailAreListedPageByPageAndDeleted() throws Exception {
        Store.User user = loggedIn(newUser());
        GoodDetailActivity d = start(GoodDetailActivity.class, detail("1", "鲜牛奶"));
        NavView heart = d.findViewById(R.id.nav_save);
        Wait.until(() -> find(d.getWindow().getDecorView(), "鲜牛奶") != null);
        heart.performClick();
        // The heart turns checked only after the save answer, so the toast and the store are read
        // after the wait.
        Wait.until(heart::isChecked);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", saved(user));
        // A fresh detail reads the saved state from the server, and the heart starts checked.
        GoodDetailActivity again = start(GoodDetailActivity.class, detail("1", "鲜牛奶"));
        NavView heart2 = again.findViewById(R.id.nav_save);
        Wait.until(heart2::isChecked);
        heart2.performClick();
        Wait.until(() -> !heart2.isChecked());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("", saved(user));

        // Goods 1 to 6 are saved straight into the store. With five per page, the first load shows
        // five rows.
        for (int i = 1; i <= 6; i++) {
            Store.Favourite f = new Store.Favourite();
            f.user_id = user.user_id;
            f.goods_id = String.valueOf(i);
            store().favourites.add(f);
        }
        SaveActivity s = start(SaveActivity.class, null);
        RecyclerView rows = s.findViewById(R.id.recycle_refresh);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        assertEquals("草莓酸奶", text(row(rows, 0), R.id.txt_name));
        // A failed next page or delete keeps the list; the next load-more asks for the same page.
        Store.Favourite broken = new Store.Favourite();
        store().favourites.add(broken);
        pullUp(s, rows);
        Wait.until(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        store().favourites.remove(broken);
        assertEquals(5, rows.getAdapter().getItemCount());
        // The retry asks for the same page 2 and brings the sixth row.
        pullUp(s, rows);
        Wait.until(() -> rows.getAdapter().getItemCount() == 6);
        // Row 0 is scrolled into view before its click. Its goods is 6, the same row listed as
        // 草莓酸奶 above.
        rows.scrollToPosition(0);
        row(rows, 0).findViewById(R.id.lly_click).performClick();
        assertEquals("6", next(s, GoodDetailActivity.class).getStringExtra("C_FLAG"));

        // With page 2 loaded, a delete reloads the list from page 1.
        find(s.getWindow().getDecorView(), "编辑").performClick();
        s.findViewById(R.id.txt_delete).performClick();
        assertEquals("请选中要删除的商品", ShadowToast.getTextOfLatestToast());
        row(rows, 0).findViewById(R.id.nav_check).performClick();
        row(rows, 1).findViewById(R.id.nav_check).performClick();
        store().favourites.add(broken);
        // The toast is reset so the wait sees the new server error and not the identical toast
        // left by the failed page.
        ShadowToast.reset();
        s.findViewById(R.id.txt_delete).performClick();
        Wait.until(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        store().favourites.remove(broken);
        // The failed delete keeps all six rows. The retry reloads from page 1, and four rows
        // remain (goods 1 to 4).
        assertEquals(6, rows.getAdapter().getItemCount());
        s.findViewById(R.id.txt_delete).performClick();
        Wait.until(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("1,2,3,4", saved(user));
    }

    @Test
    public void oldGoodsDetailOpensOnAGoodsIdAndSavesAfterLogin() throws Exception {
        // Seeds one review of goods 1, and two cart rows of goods 1 for a user who is not yet
        // logged in.
        review("1", "老页面的评价");
        Store.User user = newUser();
        for (String spec : new String[]{"1", "2"}) {
            Store.CartItem item = new Store.CartItem();
            item.rec_id = store().nextId();
            item.user_id = user.user_id;
            item.goods_id = "1";
            item.spec_id = spec;
            item.quantity = 1;
            store().cart.add(item);
        }
        Bundle b = extras("C_FLAG", "1", "C_FLAG2", "1");
        OldGoodDetailActivity o = start(OldGoodDetailActivity.class, b);
        Wait.until(() -> "鲜牛奶".equals(text(o, R.id.txt_name)));
        // Logged out, the cart count reads 0 even though the user has cart rows.
        assertEquals("0", text(o, R.id.txt_num));
        NavView heart = o.findViewById(R.id.nav_save);
        // Saving while logged out opens the login. After the result the save goes through, and the
        // heart turns checked.
        heart.performClick();
        Intent login = next(o, LoginActivity.class);
        loggedIn(user);
        shadowOf(o).receiveResult(login, Activity.RESULT_OK, new Intent());
        Wait.until(heart::isChecked);
        assertEquals("1", saved(user));

        OldGoodDetailActivity again = start(OldGoodDetailActivity.class, b);
        // The new detail is logged in, so it shows the two seeded cart rows and the saved heart.
        Wait.until(() -> "2".equals(text(again, R.id.txt_num)));
        assertTrue(((NavView) again.findViewById(R.id.nav_save)).isChecked());
        // Adding to the cart reloads the goods, with the banner's images once.
        Dialog spec = next(GoodGuigeDialog.class, again.findViewById(R.id.txt_addshopcar));
        chip(spec, R.id.anl_one, "250ml");
        chip(spec, R.id.anl_two, "袋装");
        spec.findViewById(R.id.btn_commit).performClick();
        // Adding one 250ml bag raises the cart count to 3. After the reload the banner still has
        // two pages, not twice as many.
        Wait.until(() -> "3".equals(text(again, R.id.txt_num)));
        assertEquals(2, ((ViewPager) ((ViewGroup) again.findViewById(R.id.my_scoll)).getChildAt(0)).getAdapter().getCount());
        TabLayout tabs = again.findViewById(R.id.circle_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        Wait.until(() -> find(again.getWindow().getDecorView(), "老页面的评价") != null);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        Wait.idle(100);
        assertTrue(shadowOf((WebView) again.findViewById(R.id.web)).getLastLoadedUrl().endsWith("goods/goods_detail/id/1"));

        // Recreated, it shows the restored goods page alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldGoodDetailActivity.class).putExtras(b);
        // recreate() destroys and rebuilds the activity with its saved state. Only one restored
        // fragment may be visible afterwards.
        OldGoodDetailActivity turned = Robolectric.buildActivity(OldGoodDetailActivity.class, intent).setup().recreate().get();
        Wait.idle(300);
        int shown = 0;
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
            shown += f.isHidden() ? 0 : 1;
        }
        assertEquals(1, shown);

        // Without the goods, buying and the spec row do nothing, also after a login.
        ShadowDialog.reset();
        share().putString("USER_TOKEN", null);
        OldGoodDetailActivity none = start(OldGoodDetailActivity.class, extras("C_FLAG", "999", "C_FLAG2", "1"));
        Wait.until(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the spec row without goods still asks for a login. After it, buy and add-to-cart
        // open no spec dialog.
        none.findViewById(R.id.txt_guige).performClick();
        login = next(none, LoginActivity.class);
        loggedIn(user);
        shadowOf(none).receiveResult(login, Activity.RESULT_OK, new Intent());
        none.findViewById(R.id.txt_buynow).performClick();
        none.findViewById(R.id.txt_addshopcar).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof GoodGuigeDialog);
    }

    /**
     * A fix in 深圳市 at fixed coordinates. The address string is built from the district, so
     * fix("南山区") gives the address the home prompt shows.
     */
    private static BDLocation fix(String district) {
        BDLocation loc = new BDLocation();
        loc.setLatitude(22.54);
        loc.setLongitude(113.93);
        loc.setCity("深圳市");
        loc.setDistrict(district);
        loc.setAddrStr("广东省深圳市" + district + "科技路1号");
        return loc;
    }

    /**
     * MyShare preferences of the Robolectric application, where the screens keep DISTRICT, CITYID
     * and USER_TOKEN.
     */
    private static MyShare share() {
        return MyShare.get(RuntimeEnvironment.getApplication());
    }

    /** Waits for the home tab's INDEX answer: true when it shows goods, false when the failure text. */
    private static boolean indexLoaded(Activity a) throws Exception {
        // The loading text hides once the answer arrives, whether it succeeded or failed. lly_data
        // is then visible only on success.
        Wait.until(() -> a.findViewById(R.id.txt_loading).getVisibility() == View.GONE);
        return a.findViewById(R.id.lly_data).getVisibility() == View.VISIBLE;
    }

    private static String place(Activity a) {
        // The district shown is the key text of the nav_local NavView.
        return ((NavView) a.findViewById(R.id.nav_local)).getTxtKey().getText().toString();
    }

    private static Dialog dialog(Class<? extends Dialog> type) throws Exception {
        // Waits until the latest dialog is of the given type and showing, so a dialog opened late
        // by an asynchronous answer is still caught.
        Wait.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The screen the activity started last, which must be of the given class. */
    private static Intent next(Activity a, Class<? extends Activity> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // start in order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String leaves(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        Adapter adapter = grid.getAdapter();
        // Leaf names joined with commas, or an empty string when the grid has no adapter yet.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((ChildBean2) adapter.getItem(i)).getName());
        }
        return String.join(",", names);
    }

    /** Waits until the goods list's grid shows these goods ids in this order. */
    private static void shows(GoodListActivity g, String ids) throws Exception {
        // If the wait times out, assertEquals runs once more so the failure shows the expected and
        // actual id lists.
        try {
            Wait.until(() -> ids.equals(goods(g)));
        } catch (AssertionError e) {
            assertEquals(ids, goods(g));
        }
    }

    private static String goods(GoodListActivity g) {
        // The ids are always read from grid_search, even while the list view is the one showing.
        AdapterView<?> grid = g.findViewById(R.id.grid_search);
        List<String> ids = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            ids.add(((GoodBeanInfo) grid.getAdapter().getItem(i)).getGoods_id());
        }
        return String.join(",", ids);
    }

    private static void chip(Dialog g, int row, String text) throws Exception {
        // The chip is found by its text inside the given row. The short idle lets the price update
        // before it is read.
        find(g.findViewById(row), text).performClick();
        Wait.idle(50);
    }

    private static String price(Dialog g) {
        return value(g.findViewById(R.id.kv_price));
    }

    private static Bundle detail(String goodsId, String name) {
        // C_FLAG2 is always "1" here, the same value the other detail starts use.
        return extras("C_FLAG", goodsId, "C_FLAG2", "1", "C_FLAG3", name);
    }

    /** A review of the goods on a completed order of a new user, as USERCOMMENT leaves it. */
    private static void review(String goodsId, String comment) {
        Store.User user = newUser();
        Store.Order order = new Store.Order();
        order.order_id = store().nextId();
        order.user_id = user.user_id;
        // Status "40" is one of the three statuses reviews() counts, so every review written here
        // adds one to that count.
        order.flow_type = "0";
        order.order_status = "40";
        Store.OrderGoods g = new Store.OrderGoods();
        g.rec_id = store().nextId();
        g.goods_id = goodsId;
        g.evaluation_status = "1";
        g.Score = "5";
        g.comment = comment;
        g.evaluation_time = Store.now();
        order.goods.add(g);
        store().orders.add(order);
    }

    /** The reviews the server holds for the goods (other tests may have written some). */
    private static int reviews(String goodsId) {
        int n = 0;
        for (Store.Order o : store().orders) {
            for (Store.OrderGoods g : o.goods) {
                // Counts a goods row only when its order status is 20, 30 or 40 and it is marked
                // evaluated. One order can add several if it holds the goods more than once.
                if (Arrays.asList("20", "30", "40").contains(o.order_status) && goodsId.equals(g.goods_id)
                        && "1".equals(g.evaluation_status)) {
                    n++;
                }
            }
        }
        return n;
    }

    private static String saved(Store.User user) {
        List<String> ids = new ArrayList<>();
        for (Store.Favourite f : store().favourites) {
            if (f.user_id.equals(user.user_id)) {
                ids.add(f.goods_id);
            }
        }
        // The ids are sorted as strings, so "10" would come before "2". The expected strings here
        // use single-digit ids only.
        ids.sort(null);
        return String.join(",", ids);
    }
}
