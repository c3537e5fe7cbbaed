package net.calririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.ChatActivity;
import com.easemob.chatuidemo.InteractActivity;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;
import net.calririo.common.SideBar;
import net.calririo.entities.AddressBookEntity;
import net.calririo.http.HttpConstants;

/**
 * Contacts, profiles, conversations and chat, driven through the screens against the local API
 * server.
 */
public class ContactTest extends AppTest {

	/** 等列表有内容，返回各行的文字（通讯录成员的名字，或行中 id 为 textId 的文字） */
	static List<String> rows(ListView list, int textId) {
		// This waits for at least one row, so it can't confirm an empty list. Check the count
		// directly for that.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			// names() passes 0 as textId, so it only works when every item is an
			// AddressBookEntity.
			rows.add(item instanceof AddressBookEntity ? ((AddressBookEntity) item).getName()
					: ((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	static List<String> names(ListView list) {
		return rows(list, 0);
	}

	static void tap(ListView list, int position) {
		// The real row view and item id are passed, so listeners that read either get real values.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** 列表第 position 行中 id 为 textId 的文字 */
	static String text(View list, int position, int textId) {
		ListView l = (ListView) list;
		return ((TextView) l.getAdapter().getView(position, null, l).findViewById(textId)).getText().toString();
	}

	/** 聊天服务推来一条文字消息（to 为群 id 时是群消息） */
	static void receive(String from, String group, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		if (group != null) {
			m.setChatType(EMMessage.ChatType.GroupChat);
			// For a group message, the receipt is the group id.
			m.setReceipt(group);
		}
		m.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().deliverMessage(m);
		// Runs the main-thread handlers for the delivery before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 互动页的会话列表（列表头是通知、食谱等入口） */
	static ListView conversations(InteractActivity interact) {
		return (ListView) interact.findViewById(R.id.list);
	}

	// 通讯录页签：班级成员按拼音排序，字母条，点成员打开资料
	@Test
	public void contactsTabListsClassByPinyinAndOpensProfiles() throws Exception {
		AddressActivity a = tab(start("teacher1"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(List.of("李园长", "王老师", "张小明"), names(list));
		assertEquals("大一班", text(a, R.id.tvTitle));

		// 按住字母条上的 W：列表跳到王老师，中间显示 W
		SideBar bar = (SideBar) a.findViewById(R.id.sidrbar);
		// y is the middle of W's band: height × (index + 0.5) / letters. E.g. with height 540, 27
		// letters and W at index 22, y = 540 × 22.5 / 27 = 450.
		float y = bar.getHeight() * (Arrays.asList(SideBar.LETTERS).indexOf("W") + 0.5f) / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("W", text(a, R.id.dialog));
		// 王老师 is row 1 of the sorted list.
		assertEquals(1, list.getSelectedItemPosition());

		// Row 2 is a student and row 1 a teacher, so each opens a different profile screen.
		tap(list, 2);
		Intent student = nextStarted();
		assertEquals(StudentInfoActivity.class.getName(), student.getComponent().getClassName());
		assertEquals("101", student.getStringExtra("uid"));
		tap(list, 1);
		Intent teacher = nextStarted();
		assertEquals(TeacherInfoActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals("1", teacher.getStringExtra("uid"));
	}

	// 标题下拉选另一个班
	@Test
	public void contactsGroupPopupSwitchesClass() throws Exception {
		AddressActivity a = tab(start("principal"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		names(list);
		click(a, R.id.tvTitle);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView groups = (ListView) popup.getContentView().findViewById(R.id.popup_list);
		assertEquals(2, groups.getAdapter().getCount());
		// Entry 1 is 中一班, which has two members.
		groups.performItemClick(null, 1, 1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("陈小红", "李园长"), names(list));
		assertEquals("中一班", text(a, R.id.tvTitle));
	}

	// 搜索框：按名字中的字或拼音开头过滤，点过滤后的行打开那一行
	@Test
	public void contactsFilterByNameOrPinyin() throws Exception {
		AddressActivity a = tab(start("teacher1"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		names(list);
		// Pinyin matches from the start of the name.
		type(a, R.id.filter_edit, "zhang");
		assertEquals(List.of("张小明"), names(list));
		type(a, R.id.filter_edit, "老师");
		assertEquals(List.of("王老师"), names(list));
		tap(list, 0);
		// The tapped position refers to the filtered list, so row 0 is 王老师 (uid 1).
		assertEquals("1", nextStarted().getStringExtra("uid"));
		type(a, R.id.filter_edit, "");
		assertEquals(3, names(list).size());
	}

	// 老师的班级树形通讯录，及其搜索
	@Test
	public void treeAddressBookAndSearch() throws Exception {
		AddressActivity a = tab(start("teacher1"), R.id.nav_rl_contact);
		names((ListView) a.findViewById(R.id.list));
		click(a, R.id.image);
		AddressBookActivity book = openNext(AddressBookActivity.class);
		ExpandableListView tree = (ExpandableListView) book.findViewById(R.id.elv_children);
		// Group 0 expands on its own once loaded.
		waitFor(() -> tree.getExpandableListAdapter() != null && tree.isGroupExpanded(0));
		assertEquals(1, tree.getExpandableListAdapter().getGroupCount());
		assertEquals(1, tree.getExpandableListAdapter().getChildrenCount(0));
		tree.getExpandableListAdapter().getChildView(0, 0, true, null, tree).performClick();
		Intent student = nextStarted();
		assertEquals(StudentInfoActivity.class.getName(), student.getComponent().getClassName());
		assertEquals("101", student.getStringExtra("uid"));
		assertEquals("大一班", student.getStringExtra("groupName"));

		click(book, R.id.iv_search);
		AddressBookSearchActivity search = openNext(AddressBookSearchActivity.class);
		type(search, R.id.et_search, "小明");
		ListView result = (ListView) search.findViewById(R.id.lv_search_result);
		assertEquals(List.of("张小明"), rows(result, R.id.name));
		tap(result, 0);
		assertEquals("大一班", nextStarted().getStringExtra("groupName"));
		type(search, R.id.et_search, "陈");
		// 陈 belongs to another class and isn't in this tree. The count is checked directly because
		// rows() waits for a non-empty list.
		waitFor(() -> result.getAdapter().getCount() == 0);
	}

	// 学生资料：班级、生日、家长电话；给家长发消息
	@Test
	public void studentProfileFromContacts() throws Exception {
		AddressActivity a = tab(start("teacher1"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		names(list);
		tap(list, 2);
		StudentInfoActivity s = openNext(StudentInfoActivity.class);
		waitFor(() -> text(s, R.id.tv_student_phone).contains("13800000001"));
		assertEquals("大一班", text(s, R.id.tv_student_class));
		assertTrue(text(s, R.id.tv_student_birthday).contains("2012-05-01"));
		click(s, R.id.tv_student_send_msg);
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The message goes to the student's parent's chat id, not the student's.
		assertEquals("hx_3", chat.getStringExtra("userId"));
	}

	// 家庭资料：学生资料 → 成长记录 → 点记录的头像看发记录的家长（只有妈妈），点宝宝回到其记录
	@Test
	public void familyProfileFromBabyTimeline() throws Exception {
		AddressActivity a = tab(start("principal"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		names(list);
		click(a, R.id.tvTitle);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_list)).performItemClick(null, 1, 1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		tap(list, 0);
		StudentInfoActivity s = openNext(StudentInfoActivity.class);
		waitFor(() -> text(s, R.id.tv_student_phone).contains("13800000002"));
		click(s, R.id.tv_student_growup);
		ListView lv = GrowthTest.list(openNext(BabyTimeLineActivity.class), R.id.pull_list);
		// The baby's timeline shows only this record.
		waitFor(() -> GrowthTest.nids(lv).equals(List.of(202)));
		GrowthTest.row(lv, 0).findViewById(R.id.iv_head).performClick();
		FamilyInfoActivity f = openNext(FamilyInfoActivity.class);
		waitFor(() -> "陈妈妈".equals(text(f, R.id.tv_name)));
		assertEquals("13800000002", text(f, R.id.tv_phone));
		ListView babies = (ListView) f.findViewById(R.id.lv_babyinfo);
		assertEquals(List.of("陈小红"), rows(babies, R.id.tv_name));
		assertEquals(1, ((ListView) f.findViewById(R.id.lv_parentinfo)).getCount()); // 爸爸（未登记）
		tap(babies, 0);
		Intent records = nextStarted();
		assertEquals(BabyTimeLineActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("102", records.getStringExtra("pid"));
		assertEquals("4", records.getStringExtra("uid"));
	}

	// 家长看老师资料：班级、电话，发消息给老师
	@Test
	public void teacherProfileFromParentsContacts() throws Exception {
		AddressActivity a = tab(start("parent1"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(List.of("李园长", "王老师", "张小明"), names(list));
		tap(list, 1);
		TeacherInfoActivity t = openNext(TeacherInfoActivity.class);
		waitFor(() -> "大一班".equals(text(t, R.id.tv_class)));
		assertEquals("王老师", text(t, R.id.tv_name));
		assertEquals(View.VISIBLE, t.findViewById(R.id.tv_phone).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.tv_growup).getVisibility());
		click(t, R.id.btn_send_msg);
		Intent chat = nextStarted();
		assertEquals("hx_1", chat.getStringExtra("userId"));
		assertEquals("王老师", chat.getStringExtra("NAME"));
		// 打电话：确认后拨号
		click(t, R.id.tv_phone);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_bottom_ok).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
	}

	// 老师的资料取不到：电话和发消息不动作
	@Test
	public void profileOfLeftTeacherIgnoresTaps() throws Exception {
		AddressActivity a = tab(start("parent1"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		names(list);
		// The teacher is removed after the list loaded, so the profile request fails.
		ApiServer.store().users.removeIf(u -> u.id == 1);
		tap(list, 1);
		TeacherInfoActivity t = openNext(TeacherInfoActivity.class);
		// Wait until the loading dialog closes, so the failed load has finished before the taps.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(t, R.id.tv_phone);
		click(t, R.id.btn_send_msg);
		// Neither tap may start any screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// 老师看自己：不能给自己发消息，可看自己发的成长记录
	@Test
	public void teacherOwnProfileHidesSendAndOpensSentRecords() throws Exception {
		// 王老师发过一条带两张图的成长记录（GrowthApi 的 growup 记录）
		ApiServer.store().add("growup", JsonParser.parseString("{author: 1, sid: 1, cids: [1], kids: [101], type: 1, ptype: 1, "
				+ "content: '', ct: '2024-01-01 08:00:00', zans: [], comments: [], "
				+ "expand: {pics: ['http://127.0.0.1/small/a.jpg', 'http://127.0.0.1/small/b.jpg']}}").getAsJsonObject());
		AddressActivity a = tab(start("teacher1"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		names(list);
		tap(list, 1);
		TeacherInfoActivity t = openNext(TeacherInfoActivity.class);
		waitFor(() -> "王老师".equals(text(t, R.id.tv_name)));
		assertEquals(View.INVISIBLE, t.findViewById(R.id.btn_send_msg).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.iv_2).getVisibility());
		click(t, R.id.iv_1);
		Intent photo = nextStarted();
		assertEquals(1, photo.getIntExtra("position", -1));
		// Thumbnails from the "small" path open full size from the "source" path, at the tapped
		// position.
		assertEquals("http://127.0.0.1/source/b.jpg", photo.getStringArrayExtra("imageUrls")[1]);
		click(t, R.id.tv_growup);
		Intent sent = nextStarted();
		assertEquals(GrowupTeacherSentActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals("1", sent.getStringExtra("targetUid"));
	}

	/** 互动页会话行的“名字:未读数” */
	static Set<String> conversationRows(ListView list) {
		Set<String> rows = new HashSet<>();
		// getCount() includes the header rows, so counting starts after them.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.name)).getText() + ":" + ((TextView) row.findViewById(R.id.unread_msg_number)).getText());
		}
		return rows;
	}

	// 互动页：收到的消息成为会话，带对方名字（MainActivity 经 HX_USER_INFO 取得）和未读数；长按删除
	@Test
	public void conversationsShowUnreadAndDelete() throws Exception {
		MainActivity main = start("teacher1");
		InteractActivity interact = tab(main, R.id.nav_rl_interact);
		ListView list = conversations(interact);
		receive("hx_3", null, "老师好");
		receive("hx_3", null, "明天请假");
		receive("hx_2", "group_1", "全班开会");
		// A group message is listed under the group's name. The two messages from hx_3 give an
		// unread count of 2.
		waitFor(() -> conversationRows(list).equals(Set.of("张爸爸:2", "大一班:1")));
		main.updateUnreadLabel(); // 角标也算 LATEST_NOTIFY 的未读，那个回答可能刚到
		int badge = Integer.parseInt(text(main, R.id.nav_newcount_interact));

		// 长按张爸爸的会话，选“删除会话”
		list.layout(0, 0, list.getWidth(), 3000); // 让每一行都有视图
		int row = list.getHeaderViewsCount();
		// Conversation order isn't fixed, so this picks whichever row is hx_3.
		row += "hx_3".equals(((EMConversation) list.getItemAtPosition(row)).getUserName()) ? 0 : 1;
		// Child views are indexed from the first visible position, not the adapter position.
		list.showContextMenuForChild(list.getChildAt(row - list.getFirstVisiblePosition()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(Set.of("大一班:1"), conversationRows(list));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("hx_3"));
		// The badge drops by the deleted conversation's 2 unread messages.
		assertEquals(String.valueOf(badge - 2), text(main, R.id.nav_newcount_interact));
	}

	// 取不到最新通知时，会话照样列出
	@Test
	public void conversationsShownWhenLatestFails() throws Exception {
		// Every LATEST_NOTIFY request fails.
		ApiServer.post(HttpConstants.LATEST_NOTIFY, r -> {
			throw new IOException("offline");
		});
		InteractActivity interact = tab(start("teacher1"), R.id.nav_rl_interact);
		receive("hx_3", null, "老师好");
		waitFor(() -> conversationRows(conversations(interact)).equals(Set.of("张爸爸:1")));
	}

	// 聊天：点会话进入，发一条，收到对方回复
	@Test
	public void chatSendAndReceiveReply() throws Exception {
		InteractActivity interact = tab(start("teacher1"), R.id.nav_rl_interact);
		ListView list = conversations(interact);
		receive("hx_3", null, "老师好");
		waitFor(() -> rows(list, R.id.name).contains("张爸爸"));
		int row = list.getHeaderViewsCount();
		tap(list, row);
		Intent intent = nextStarted();
		assertEquals("hx_3", intent.getStringExtra("userId"));
		assertEquals("张爸爸", intent.getStringExtra("NAME"));
		ChatActivity chat = open(intent);
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat_messages);
		assertEquals(List.of("老师好"), rows(messages, R.id.tv_chat_item_content));
		type(chat, R.id.et_chat_content, "  ");
		// Whitespace-only text adds no message.
		click(chat, R.id.btn_chat_send); // 空白不发
		assertEquals(1, messages.getAdapter().getCount());
		type(chat, R.id.et_chat_content, "您好，请说");
		click(chat, R.id.btn_chat_send);
		assertEquals(List.of("老师好", "您好，请说"), rows(messages, R.id.tv_chat_item_content));
		receive("hx_3", null, "谢谢老师");
		waitFor(() -> messages.getAdapter().getCount() == 3);
		assertEquals("谢谢老师", rows(messages, R.id.tv_chat_item_content).get(2));
		// Opening the chat marks every message as read.
		assertEquals(0, EMChatManager.getInstance().getConversation("hx_3").getUnreadMsgCount());
	}

	// 规则：按拼音首字母排序（单字名也按拼音），非字母开头的归入 #，排在最后
	@Test
	public void pinyinOrderPutsOthersLast() throws Exception {
		// "1号" doesn't start with a letter, so it goes under #. 安 sorts under A.
		for (String name : new String[] { "1号", "安" }) {
			Store.Child k = new Store.Child();
			k.id = ApiServer.store().nextId();
			k.cid = 1;
			k.name = name;
			ApiServer.store().children.add(k);
		}
		AddressActivity a = tab(start("teacher1"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		// The # section comes after all the letters.
		assertEquals(List.of("安", "李园长", "王老师", "张小明", "1号"), names(list));
		assertEquals("#", ((AddressBookEntity) list.getAdapter().getItem(4)).getSortLetters());
		assertEquals("A", text(a.findViewById(R.id.list), 0, R.id.catalog));
	}

	// 规则：GET_TAB_INFO 关掉的栏目不在互动页显示
	@Test
	public void tabFlagsHideInteractRows() throws Exception {
		ApiServer.store().school(1).tabs.getAsJsonObject("msg").addProperty("cook", 0);
		InteractActivity interact = tab(start("teacher1"), R.id.nav_rl_interact);
		ListView list = conversations(interact);
		// Header rows are added after GET_TAB_INFO answers. With cook turned off, 4 remain.
		waitFor(() -> list.getHeaderViewsCount() == 4);
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			ids.add(list.getAdapter().getView(i, null, list).getId());
		}
		assertEquals(List.of(R.id.ITEM_NOTIFY, R.id.ITEM_PICK, R.id.ITEM_SCHEDULE, R.id.ITEM_SPECIAL_COLUMN), ids);
	}

	// 出错：列表打开后学生已离园，打开其资料时提示服务器的消息
	@Test
	public void profileOfLeftStudentShowsServerMessage() throws Exception {
		AddressActivity a = tab(start("parent1"), R.id.nav_rl_contact);
		ListView list = (ListView) a.findViewById(R.id.list);
		names(list);
		ApiServer.store().children.removeIf(k -> k.id == 101);
		tap(list, 2);
		openNext(StudentInfoActivity.class);
		// The server's message appears as a custom-view toast read through R.id.text.
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& "没有找到该用户".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString()));
	}
}
