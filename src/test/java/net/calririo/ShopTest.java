/*
 * Drives the O2O shop screens end to end under Robolectric against the in-process ApiServer stub,
 * using helpers inherited from AppTest to start, click, type and wait. Each test logs in as
 * parent1, reaches O2OMainActivity through the "me" tab, then walks tabs, lists and follow-up
 * activities. Orders, payments and favourites can also be created directly through O2OBizImpl to
 * skip the UI. Results are checked both on screen and in the stub's stored records. Static flags
 * that the tests flip are reset after each one.
 */
package net.calririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import net.calririo.aliplay.AliPayTools;
import net.calririo.o2o.O2OCityActivity;
import net.calririo.o2o.O2OCommentActivity;
import net.calririo.o2o.O2OConfirmOrderActivity;
import net.calririo.o2o.O2OCouponDescriptionActivity;
import net.calririo.o2o.O2OFavorActivity;
import net.calririo.o2o.O2OImagePagerActivity;
import net.calririo.o2o.O2OMainActivity;
import net.calririo.o2o.O2OPaidActivity;
import net.calririo.o2o.O2OPersonFragment;
import net.calririo.o2o.O2OProductDescriptionActivity;
import net.calririo.o2o.O2OSearchFragment;
import net.calririo.o2o.O2OServiceFragment;
import net.calririo.o2o.O2OStoreActivity;
import net.calririo.o2o.O2OStoreDescriptionActivity;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.RetentionValue;

/** O2O 商城：从“我”页签的商城入口进入（种子：深圳 2 项服务、广州 1 项，见 stubs/apiserver/shop.json） */
public class ShopTest extends AppTest {

	/**
	 * Runs after every test, because static fields persist across tests in the same JVM.
	 */
	@After
	public void resetShop() {
		// obligationPaid and payRefusedShowsMessage set the fake payment result to paid; without
		// this reset, orderPlacedButNotPaid would no longer see the 6001 cancel.
		AliPayTools.setPaidForTest(false);
		// Clears the city chosen in browseByCategoryAndCity, so later tests start again in the
		// school's city with 2 items on the home list.
		RetentionValue.SAVE_CITY = 0;
	}

	/** 主界面的“我”页签，点商城 */
	static MyActivity clickShop(MainActivity main) {
		click(main, R.id.nav_rl_me);
		// The "me" tab content is looked up in the LocalActivityManager under the id "4".
		MyActivity my = (MyActivity) main.getLocalActivityManager().getActivity("4");
		// The shop entry is clicked only once it is visible.
		waitFor(() -> my.findViewById(R.id.rl_my_shop).getVisibility() == View.VISIBLE);
		click(my, R.id.rl_my_shop);
		return my;
	}

	/** 家长 parent1 登录后进入商城 */
	static O2OMainActivity openShop() throws Exception {
		clickShop(start("parent1"));
		return openNext(O2OMainActivity.class);
	}

	/** 切换页签（Robolectric 的 TabHost 不画出页签按钮，按下页签即 setCurrentTab），返回该页签的 Fragment */
	static Fragment tab(O2OMainActivity shop, int index) {
		TabHost host = (TabHost) shop.findViewById(android.R.id.tabhost);
		host.setCurrentTab(index);
		// A one-element array lets the lambda store the fragment it found, because a lambda can
		// capture only effectively final locals.
		Fragment[] f = new Fragment[1];
		// The fragment's view must also exist, since callers look up views inside the tab right
		// after this returns.
		waitFor(() -> (f[0] = shop.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag())) != null && f[0].getView() != null);
		return f[0];
	}

	static ListView list(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		// This waits for the exact row count, so it also acts as an assertion on that count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	static String rowText(ListView list, int pos, int id) {
		// Builds a fresh row from the adapter (null convertView), so the result does not depend on
		// which rows the ListView has attached as children.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	static void clickRow(ListView list, int pos) {
		// Position and id are both passed as pos, so the item listener receives id == position.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	static void clickInRow(ListView list, int pos, int id) {
		// This works only because getView attaches the click listener to the inner view.
		list.getAdapter().getView(pos, null, list).findViewById(id).performClick();
	}

	/** 商城首页第 pos 项服务的详情页 */
	static O2OProductDescriptionActivity product(O2OMainActivity shop, int pos) throws Exception {
		// Assumes the default city, whose home list holds 2 items.
		clickRow(list(shop, R.id.item_listView, 2), pos);
		O2OProductDescriptionActivity p = openNext(O2OProductDescriptionActivity.class);
		// The name is filled in asynchronously, so an empty name means the detail has not loaded
		// yet.
		waitFor(() -> !text(p, R.id.itemName).isEmpty());
		return p;
	}

	static List<JsonObject> records(String kind) {
		// These are the live stub records; tests both read them and edit them, as
		// shopClosedInRegion does.
		return ApiServer.store().records(kind);
	}

	/** 登录后经应用的 O2OBizImpl 下一单“早教体验课”，paid 时并付款 */
	static void placeOrder(boolean paid) {
		// Goes straight through the app's business layer with no UI. The returned order number is
		// what payOrder needs.
		String no = O2OBizImpl.getO2OBizImpl().addO2OOrder(2, 3, 1).getOrderNo();
		if (paid) {
			O2OBizImpl.getO2OBizImpl().payOrder(no, 0, 99f);
		}
	}

	static O2OCommentActivity reviewPaidOrder(O2OMainActivity shop) throws Exception {
		// Tab 2 is the person tab, which holds the paid-order entry.
		tab(shop, 2);
		click(shop, R.id.t_paid);
		O2OPaidActivity paid = openNext(O2OPaidActivity.class);
		// Expects exactly one paid order, so callers must have placed a single paid order.
		clickInRow(list(paid, R.id.paid_list, 1), 0, R.id.o2o_evaluation);
		return openNext(O2OCommentActivity.class);
	}

	/** “我的”页签：待付款的第一单去付款 */
	static O2OConfirmOrderActivity payObligation(O2OMainActivity shop) throws Exception {
		tab(shop, 2);
		// Expects exactly one unpaid order in the obligation list.
		clickInRow(list(shop, R.id.obligation_list, 1), 0, R.id.aimmediate_payment);
		return openNext(O2OConfirmOrderActivity.class);
	}

	// 1 商城首页：三个页签；“我”页签的红点指向商城，进入后服务器记下已访问
	@Test
	public void shopHomeHasThreeTabs() throws Exception {
		MainActivity main = start("parent1");
		// The red dot must be showing before the visit, so that the visit flag asserted below
		// comes from opening the shop.
		waitFor(() -> main.findViewById(R.id.nav_newcount_me).getVisibility() == View.VISIBLE);
		clickShop(main);
		O2OMainActivity shop = openNext(O2OMainActivity.class);
		assertTrue(ApiServer.store().user("parent1").o2oVisited);
		list(shop, R.id.item_listView, 2);
		// The tabs are checked in the order 1, 2, 0, so the test ends back on the service tab.
		assertTrue(tab(shop, 1) instanceof O2OSearchFragment);
		assertTrue(tab(shop, 2) instanceof O2OPersonFragment);
		assertTrue(tab(shop, 0) instanceof O2OServiceFragment);
	}

	// 2 浏览：学校所在城市的服务，最新的在前；按类别筛选；换城市
	@Test
	public void browseByCategoryAndCity() throws Exception {
		O2OMainActivity shop = openShop();
		assertEquals("深圳市", text(shop, R.id.tvTitle));
		assertEquals("宝宝成长写真套餐", rowText(list(shop, R.id.item_listView, 2), 0, R.id.itemName));

		click(shop, R.id.t_alltype_layout);
		// The category picker is a PopupWindow rather than an activity, so it is reached through
		// the shadow application's latest popup.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.o2opublicListView);
		waitFor(() -> types.getAdapter().getCount() == 2);
		clickRow(types, 0);
		assertEquals("亲子摄影", text(shop, R.id.t_alltype));
		// Filtering on the first category leaves 1 of the 2 items.
		waitFor(() -> ((ListView) shop.findViewById(R.id.item_listView)).getAdapter().getCount() == 1);

		click(shop, R.id.tvTitle);
		O2OCityActivity city = openNext(O2OCityActivity.class);
		clickRow(list(city, R.id.city_listView, 2), 1);
		// Picking a city closes the city screen, and the shop then reloads for that city.
		assertTrue(city.isFinishing());
		waitFor(() -> text(shop, R.id.tvTitle).equals("广州市"));
		ListView items = list(shop, R.id.item_listView, 1);
		// After the filter the list already had 1 row, so list(...,1) returns at once. Waiting on
		// the row name is what confirms the Guangzhou data arrived.
		waitFor(() -> rowText(items, 0, R.id.itemName).equals("全家福拍摄"));
	}

	// 3 搜索：按名称找服务，点开它的详情
	@Test
	public void searchOpensProduct() throws Exception {
		O2OMainActivity shop = openShop();
		tab(shop, 1);
		// 10 个字以上的查询之后，短的查询照样查
		type(shop, R.id.o2osearch, "一个超过十个字的很长的查询");
		// This checks that a short query still returns results after a query longer than ten
		// characters.
		type(shop, R.id.o2osearch, "拍摄");
		ListView found = list(shop, R.id.search_listView, 1);
		clickRow(found, 0);
		O2OProductDescriptionActivity p = openNext(O2OProductDescriptionActivity.class);
		waitFor(() -> text(p, R.id.itemName).equals("全家福拍摄"));
	}

	// 4 服务详情：门店，门店详情（它的服务），图片
	@Test
	public void productStoresAndPictures() throws Exception {
		O2OProductDescriptionActivity p = product(openShop(), 0);
		assertEquals("宝宝成长写真套餐", text(p, R.id.itemName));
		assertEquals("4.5分", text(p, R.id.totalpoint));
		waitFor(() -> text(p, R.id.shopinfor_itemName).equals("贝贝儿童摄影福田店"));
		assertEquals("查看全部2家门店", text(p, R.id.t_stores));

		click(p, R.id.t_stores);
		O2OStoreActivity stores = openNext(O2OStoreActivity.class);
		// Row 1 of the two stores opens the second store.
		clickRow(list(stores, R.id.store_listView, 2), 1);
		O2OStoreDescriptionActivity store = openNext(O2OStoreDescriptionActivity.class);
		assertEquals("贝贝儿童摄影南山店", text(store, R.id.store_name));
		list(store, R.id.store_service, 1);

		// Clicks on the detail activity directly, even though the store screens were opened above
		// it.
		click(p, R.id.productphoto);
		O2OImagePagerActivity pictures = openNext(O2OImagePagerActivity.class);
		assertEquals(2, ((ViewPager) pictures.findViewById(R.id.o2oimage_pager)).getAdapter().getCount());
	}

	// 4 收藏：在详情页添加、取消
	@Test
	public void favouriteAddedAndRemoved() throws Exception {
		O2OProductDescriptionActivity p = product(openShop(), 0);
		click(p, R.id.addorcancelFavor);
		waitToast("收藏成功");
		// Each toggle is checked both in the button label and in the stored favourite records.
		assertEquals(1, records("o2ofavorite").size());
		assertEquals("取消收藏", text(p, R.id.addorcancelFavor));
		click(p, R.id.addorcancelFavor);
		waitToast("已取消收藏");
		assertTrue(records("o2ofavorite").isEmpty());
		assertEquals("收藏", text(p, R.id.addorcancelFavor));
	}

	// 5 下单并付款：支付宝答未付，订单留在待付款
	@Test
	public void orderPlacedButNotPaid() throws Exception {
		O2OProductDescriptionActivity p = product(openShop(), 0);
		click(p, R.id.productshop);
		O2OConfirmOrderActivity confirm = openNext(O2OConfirmOrderActivity.class);
		assertEquals("宝宝成长写真套餐", text(confirm, R.id.itemName));
		// The confirm screen creates the order on the server asynchronously. Waiting for its
		// private field ensures the record exists before counting.
		waitFor(() -> ReflectionHelpers.getField(confirm, "o2oOrder") != null);
		assertEquals(1, records("o2oorder").size());
		click(confirm, R.id.productshop);
		// The fake payment answers unpaid by default, so the order stays unpaid and no coupon is
		// issued.
		waitToast("取消支付(6001)");
		assertEquals(0, records("o2oorder").get(0).get("paid").getAsInt());
		assertTrue(records("o2ocoupon").isEmpty());
	}

	// 5 待付款的订单再去付款，支付宝答已付：订单已付款，得到优惠券
	@Test
	public void obligationPaid() throws Exception {
		O2OMainActivity shop = openShop();
		placeOrder(false);
		O2OConfirmOrderActivity confirm = payObligation(shop);
		// The paid flag is set after the confirm screen opens and before the pay click.
		AliPayTools.setPaidForTest(true);
		click(confirm, R.id.productshop);
		waitToast("操作成功(9000)");
		waitFor(confirm::isFinishing);
		assertEquals(1, records("o2oorder").get(0).get("paid").getAsInt());
		assertEquals(1, records("o2ocoupon").size());
	}

	// 6 “我的”：待付款、优惠券（详情）、已付款、收藏
	@Test
	public void personTabListsOrdersCouponsFavourites() throws Exception {
		O2OMainActivity shop = openShop();
		placeOrder(false);
		// The unpaid order fills the obligation list, and the paid order yields the single coupon.
		placeOrder(true);
		O2OBizImpl.getO2OBizImpl().addFavorite(1, 2);
		tab(shop, 2);
		list(shop, R.id.obligation_list, 1);
		clickRow(list(shop, R.id.coupon_list, 1), 0);
		O2OCouponDescriptionActivity coupon = openNext(O2OCouponDescriptionActivity.class);
		assertEquals(records("o2ocoupon").get(0).get("cno").getAsString(), text(coupon, R.id.couponNo));
		assertEquals("早教体验课", text(coupon, R.id.itemName));

		click(shop, R.id.t_paid);
		assertEquals("早教体验课", rowText(list(openNext(O2OPaidActivity.class), R.id.paid_list, 1), 0, R.id.itemName));
		click(shop, R.id.t_favor);
		clickRow(list(openNext(O2OFavorActivity.class), R.id.favor_list, 1), 0);
		O2OProductDescriptionActivity p = openNext(O2OProductDescriptionActivity.class);
		// The favourited product is recognised by the store name on its detail page.
		waitFor(() -> text(p, R.id.shopinfor_itemName).equals("贝贝儿童摄影南山店"));
		assertEquals("取消收藏", text(p, R.id.addorcancelFavor));
	}

	// 7 评价已付款的订单：评价列在服务详情上，再次打开时可修改
	@Test
	public void reviewListedOnProduct() throws Exception {
		O2OMainActivity shop = openShop();
		placeOrder(true);
		O2OCommentActivity review = reviewPaidOrder(shop);
		type(review, R.id.comment, "老师很耐心");
		click(review, R.id.btn_send);
		waitToast("评论成功");
		assertTrue(review.isFinishing());

		tab(shop, 0);
		// The reviewed course is row 1 of the home list, because row 0 is the photo package.
		clickRow(list(shop, R.id.item_listView, 2), 1);
		O2OProductDescriptionActivity p = openNext(O2OProductDescriptionActivity.class);
		assertEquals("老师很耐心", rowText(list(p, R.id.store_commen_list, 1), 0, R.id.comment_conetent));

		O2OCommentActivity again = reviewPaidOrder(shop);
		// Reopening the review screen prefills the saved text, which allows it to be edited.
		waitFor(() -> text(again, R.id.comment).equals("老师很耐心"));
	}

	// 规则：空的评价被拒绝
	@Test
	public void emptyReviewRefused() throws Exception {
		O2OMainActivity shop = openShop();
		placeOrder(true);
		O2OCommentActivity review = reviewPaidOrder(shop);
		click(review, R.id.btn_send);
		waitToast("请填写评价内容");
		assertTrue(records("o2ocomment").isEmpty());
	}

	// 规则：学校所在地区没有开通商城时不进入
	@Test
	public void shopClosedInRegion() throws Exception {
		// Removes the first school from the first region record's school list before login, so the
		// shop entry is refused.
		records("o2oregion").get(0).getAsJsonArray("schools").remove(0);
		MyActivity my = clickShop(start("parent1"));
		String closed = my.getString(R.string.my_tab_shop_closed);
		// Only toasts with a custom view are inspected, matching on the text inside it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() != null
				&& closed.equals(((TextView) t.getView().findViewById(R.id.text)).getText().toString())));
		// Confirms that no activity was started after the refusal.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// 规则：付款时服务器拒绝（这一单已在别处付过），显示它的提示
	@Test
	public void payRefusedShowsMessage() throws Exception {
		O2OMainActivity shop = openShop();
		placeOrder(false);
		O2OConfirmOrderActivity confirm = payObligation(shop);
		// Pays the same order behind the confirm screen's back, so its own payment is then refused
		// by the server.
		O2OBizImpl.getO2OBizImpl().payOrder(records("o2oorder").get(0).get("no").getAsString(), 0, 99f);
		AliPayTools.setPaidForTest(true);
		click(confirm, R.id.productshop);
		waitToast("该订单已付款");
		waitFor(confirm::isFinishing);
		// The coupon count stays at 1: only the first payment issued one.
		assertEquals(1, records("o2ocoupon").size());
	}
}
