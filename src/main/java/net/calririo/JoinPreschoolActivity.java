/*
 * Drives the screen where a user applies to join a preschool. The user saves a real name, then
 * finds schools either by keyword or by a region returned from ChooseAddressActivity. Next the
 * user picks a school, a role and, for role ids below 2, one or more classes, and submits. Each
 * server call runs in a thread handed to showProgressDialog and posts a Message whose what code
 * joinschhandler switches on, on the main thread, to update the views and the shared selection
 * fields. A pending application is tracked by AbaobaoApplication.isapplieding plus
 * SharedPreferences keys; while it is set, the form shows the saved values and the submit button
 * cancels instead.
 */
package net.calririo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.Pop_PreClassAdapter;
import net.calririo.adapter.Pop_PreRoleAdapter;
import net.calririo.adapter.Pop_PreSchoolAdapter;
import net.calririo.db.CAddress;
import net.calririo.entities.Join_CAddressEntity;
import net.calririo.entities.Join_ClassEntity;
import net.calririo.entities.Join_PreSchoolEntity;
import net.calririo.entities.Join_RoleEntity;
import net.calririo.utils.Properties;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * One onClick handles every form view by comparing the clicked view with each field in turn, so
 * any new clickable view needs its own branch there.
 */
public class JoinPreschoolActivity extends PortraitBaseActivity implements
		OnClickListener {
	private ImageView ivBack;
	private EditText et_rname, et_world;
	private TextView btn_rname, btn_world, btn_address, btn_select, tv_choosetype,
			tv_address, tv_chooseyey;
	private LinearLayout ll_world, ll_address, ll_chooseyey, ll_choosetype;
	/**
	 * Replaced wholesale by each getPreSchoolList response from the worker thread; popup row
	 * positions index straight into it.
	 */
	private ArrayList<Join_PreSchoolEntity> preschoollist;
	/**
	 * Null until getClassList succeeds, and set back to null whenever another school is chosen, so
	 * the class popup has nothing to show until the new school's classes arrive.
	 */
	private ArrayList<Join_ClassEntity> classlist;
	/**
	 * Built only in the not-yet-applied branch of initViewsValue, which is also the only branch
	 * that registers the role picker's listener.
	 */
	private ArrayList<Join_RoleEntity> rolelist;
	private RelativeLayout rl_address;
	private String name = "";
	/**
	 * Current selections, where an empty string means not chosen yet. CheckRoleId is fed to
	 * Integer.parseInt in several places, so it must stay empty or numeric. For role "1", ClassId
	 * holds comma-joined ids with a trailing comma (for example "7,9,"); for other roles it holds
	 * a single id.
	 */
	private String CheckProAddress = "", CheckProSchooId = "",
			CheckProSchoolName = "", CheckRoleId = "",CheckRoleName="",
			ClassId = "", ClassName="";
	private PopupWindow popupWindow;
	private View view;
	/**
	 * Message codes for joinschhandler; the literal 111 is used separately by every request for no
	 * network connection.
	 */
	private final int GETPRESCHOOL_SUCCESS = 1, GETPRESCHOOL_FAIT = 2;
	private final int GETCLASS_SUCCESS = 3, GETCLASS_FAIT = 4;
	private final int APPLIED_SUCCESS = 5, APPLIED_FAIL = 6;
	private final int MODIFINFO_SUCCESS = 7, MODIFINFO_FAIT = 8, CANCAL_APPLIED_SUCCESS=9,CANCAL_APPLIED_FAIL=10;
	private Button applied;
	private CAddress caddress;
	private String Provinceid, Cityid, Regionid;
	/**
	 * True when the school list came from a keyword search, so the address line is derived from
	 * the chosen school's region ids. False after a region was picked in ChooseAddressActivity, so
	 * the user's own region text is kept.
	 */
	private Boolean iskeyselect = true;
	/**
	 * Kind codes passed to showWindow to choose which list the popup shows and how its item clicks
	 * are handled.
	 */
	private int proschooldata = 0, roledata = 1, preclass = 2;
	private TextView tv_classtype;
	private LinearLayout ll_classtype;
	private EditText et_make;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinpreschool);
		initFindViews();
		initViewsValue();
	}

	private void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		et_rname = (EditText) findViewById(R.id.et_rname);
		btn_rname = (TextView) findViewById(R.id.btn_rname);
		btn_world = (TextView) findViewById(R.id.btn_world);
		btn_address = (TextView) findViewById(R.id.btn_address);
		ll_world = (LinearLayout) findViewById(R.id.ll_world);
		et_world = (EditText) findViewById(R.id.et_world);
		btn_select = (TextView) findViewById(R.id.btn_select);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_chooseyey = (LinearLayout) findViewById(R.id.ll_chooseyey);
		ll_choosetype = (LinearLayout) findViewById(R.id.ll_choosetype);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_chooseyey = (TextView) findViewById(R.id.tv_chooseyey);
		tv_choosetype = (TextView) findViewById(R.id.tv_choosetype);
		tv_classtype = (TextView) findViewById(R.id.tv_classtype);
		ll_classtype = (LinearLayout) findViewById(R.id.ll_classtype);
		et_make = (EditText) findViewById(R.id.et_make);
		applied = (Button) findViewById(R.id.applied);
	}

	/**
	 * Sets the form up in one of two modes. It is also called again after a cancel succeeds, which
	 * re-registers the listeners and rebuilds rolelist.
	 */
	private void initViewsValue() {
		caddress = new CAddress(dbHelper);
		ivBack.setOnClickListener(this);
		// Applied mode: only the back and cancel buttons get listeners, so the pickers stay inert.
		// The values shown come from the preference keys written in the APPLIED_SUCCESS case.
		if (AbaobaoApplication.isapplieding == true) {
			applied.setOnClickListener(this);
			applied.setText("取消申请");
			et_rname.setText(preferences.getString("accountName", ""));
			tv_address.setText(preferences.getString("applied_address", ""));
			tv_chooseyey
					.setText(preferences.getString("applied_preschool", ""));
			tv_choosetype.setText(preferences.getString("applied_role", ""));
			tv_classtype.setText(preferences.getString("applied_classs", ""));
			et_make.setText(preferences.getString("make", ""));
			btn_select.setEnabled(false);
			et_rname.setEnabled(false);
			et_make.setEnabled(false);
		} else {
			initViewsEvent();

			// Role ids are sent to the server as "position", and list order is display order. Ids
			// 0 and 1 (below 2) require a class; id 1 alone may pick several classes.
			rolelist = new ArrayList<Join_RoleEntity>();
			Join_RoleEntity R1 = new Join_RoleEntity();
			R1.setRoleid("0");
			R1.setRolename("学生");
			rolelist.add(R1);

			Join_RoleEntity R2 = new Join_RoleEntity();
			R2.setRoleid("1");
			R2.setRolename("老师");
			rolelist.add(R2);

			Join_RoleEntity R3 = new Join_RoleEntity();
			R3.setRoleid("4");
			R3.setRolename("园长");
			rolelist.add(R3);

			Join_RoleEntity R4 = new Join_RoleEntity();
			R4.setRoleid("3");
			R4.setRolename("助理");
			rolelist.add(R4);

			Join_RoleEntity R5 = new Join_RoleEntity();
			R5.setRoleid("2");
			R5.setRolename("园医");
			rolelist.add(R5);
			// Kept so an unchanged name sends no request, and so the field can be restored when
			// MODIFINFO_FAIT arrives.
			name = preferences.getString("accountName", "");
			et_rname.setText(name);
			if ("".equals(name)) {
				btn_rname.setText(getResources().getString(R.string.save));
			} else {
				et_rname.setSelection(name.length());
				btn_rname.setText(getResources().getString(R.string.modify));
			}

		}
	}

	private void initViewsEvent() {
		btn_rname.setOnClickListener(this);
		btn_world.setOnClickListener(this);
		btn_address.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		ll_chooseyey.setOnClickListener(this);
		ll_choosetype.setOnClickListener(this);
		ll_classtype.setOnClickListener(this);
		applied.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, reuses the ivBack branch of onClick, so the main screen
		// is ensured there as well.
		ivBack.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			boolean flag = false;
			// Starts MainActivity only when no instance is in sActivityList, so leaving this
			// screen does not stack a second main screen.
			for (Activity a : AbaobaoApplication.sActivityList) {
				if (a instanceof MainActivity) {
					flag = true;
					break;
				}
			}
			if (!flag)
				startActivity(new Intent(this, MainActivity.class));
			finish();
		} else if (v.equals(btn_rname)) {
			if (Utils.isEmptyString(et_rname.getText().toString())) {
				Toast.makeText(this, R.string.real_name, Toast.LENGTH_SHORT)
						.show();
				et_world.requestFocus();
			} else {
				// Compares the trimmed text with the last saved name, so pressing save without a
				// change does nothing.
				if (name.equals(et_rname.getText().toString().trim()))
					return;
				ModifUserInfo(et_rname.getText().toString());
			}
		} else if (v.equals(btn_address)) {
			// Switches to the region panel and highlights its tab; the btn_world branch below does
			// the reverse.
			ll_world.setVisibility(View.GONE);
			rl_address.setVisibility(View.VISIBLE);
			et_world.requestFocus();
			btn_address.setTextColor(getResources().getColor(
					R.color.head_normal));
			btn_world.setTextColor(getResources().getColor(R.color.black));
		} else if (v.equals(btn_world)) {
			rl_address.setVisibility(View.GONE);
			ll_world.setVisibility(View.VISIBLE);
			btn_world.setTextColor(getResources()
					.getColor(R.color.head_normal));
			btn_address.setTextColor(getResources().getColor(R.color.black));
		} else if (v.equals(ll_address)) {
			Intent intent = new Intent(this, ChooseAddressActivity.class);
			// The chosen region comes back in onActivityResult under the same request code.
			startActivityForResult(intent, Properties.JOIN_ADDRESS_CHOOSE);
		} else if (v.equals(btn_select)) {
			if (Utils.isEmptyString(et_world.getText().toString())) {
				Toast.makeText(this, R.string.kindergarten_name,
						Toast.LENGTH_SHORT).show();
				et_world.requestFocus();
			} else {
				// A keyword search sends empty region ids and marks the list as keyword-based,
				// which decides how the address line is filled later.
				iskeyselect = true;
				getPreSchoolList("", "", "", et_world.getText().toString(),
						iskeyselect);
			}

		} else if (v.equals(ll_choosetype)) {
			// The role popup opens only once a school list exists, because role choice is reset
			// whenever the school changes.
			if (preschoollist != null && preschoollist.size() > 0) {
				if (rolelist != null && rolelist.size() > 0) {
					showWindow(ll_choosetype, roledata);
				}
			} else {
				Toast.makeText(this, R.string.kindergarten, Toast.LENGTH_SHORT)
						.show();
			}

		} else if (v.equals(ll_chooseyey)) {
			if (preschoollist != null && preschoollist.size() > 0) {
				showWindow(ll_chooseyey, proschooldata);
			} else {
				Toast.makeText(this, "没有可选幼儿园", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (v.equals(ll_classtype)) {
			if (classlist != null && classlist.size() > 0) {
				showWindow(ll_classtype, preclass);
			} else {
				// A missing class list is reported only for roles that need a class (ids below 2);
				// for other roles the tap does nothing.
				if (!"".equals(CheckRoleId)
						&& Integer.parseInt(CheckRoleId) < 2) {
					Toast.makeText(this, "没有可选班级", Toast.LENGTH_SHORT)
							.show();
				}
			}

		} else if (v.equals(applied)) {
			if (!AbaobaoApplication.isapplieding) {
				// Checks run in order and the first failure shows its toast and stops. For
				// example, role "4" skips the class check because 4 is not below 2, so only the
				// note is still needed.
				if (Utils.isEmptyString(et_rname.getText().toString())) {
					Toast.makeText(this, "填写真实姓名", Toast.LENGTH_SHORT).show();
					et_world.requestFocus();
				} else if (CheckProSchooId == null
						|| "".equals(CheckProSchooId)) {
					Toast.makeText(this, "还没有选择幼儿园", Toast.LENGTH_SHORT)
							.show();
				} else if (CheckRoleId == null || "".equals(CheckRoleId)) {
					Toast.makeText(this, "还没有选择申请角色", Toast.LENGTH_SHORT)
							.show();
				} else if (!"".equals(CheckRoleId)
						&& Integer.parseInt(CheckRoleId) < 2
						&& (ClassId == null || "".equals(ClassId))) {
					Toast.makeText(this, "还没有选择申请班级", Toast.LENGTH_SHORT)
							.show();
				}else if (Utils.isEmptyString(et_make
							.getText().toString())) {
						Toast.makeText(this, "请填写申请说明", Toast.LENGTH_SHORT)
								.show();
						et_make.requestFocus();
					}else{
					AppliedPreschool();
				}
			} else {
				// While an application is pending, the same button sends a cancel request instead.
				CancelAppliedPreschool();
			}
		}

	}

	/**
	 * Sends the token, region ids and keyword, and stores the result in preschoollist from the
	 * worker thread. An empty or null list and any exception both map to GETPRESCHOOL_FAIT, and no
	 * network maps to 111.
	 */
	private void getPreSchoolList(final String pid, final String cid,
			final String aid, final String skey, final Boolean iskey) {
		showProgressDialog(JoinPreschoolActivity.this, "", "正在加载幼儿园列表...",
				new Thread(new Runnable() {
					// One Message is obtained per request when the Runnable is built, and it is
					// sent exactly once at the end of run.
					Message msg = Message.obtain();

					public void run() {

						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("Token",
									AbaobaoApplication.token));
							params.add(new BasicNameValuePair("pid", pid));
							params.add(new BasicNameValuePair("cid", cid));
							params.add(new BasicNameValuePair("aid", aid));
							params.add(new BasicNameValuePair("skey", skey));
							if (!isNetConnect(JoinPreschoolActivity.this)) {
								msg.what = 111;
							} else {
								preschoollist = abaobao.getPreSchoolList(
										params, iskey);
								if (preschoollist != null
										&& preschoollist.size() > 0) {
									// 获得幼儿园列表成功-获得班级列表
									msg.what = GETPRESCHOOL_SUCCESS;
								} else {
									msg.what = GETPRESCHOOL_FAIT;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = GETPRESCHOOL_FAIT;
						}
						joinschhandler.sendMessage(msg);
					}
				}));
	}

	/**
	 * Same pattern as getPreSchoolList, keyed by school id ("sid"); it writes classlist and posts
	 * GETCLASS_SUCCESS only when that list is non-empty.
	 */
	private void getClassList(final String preschoolid) {
		showProgressDialog(JoinPreschoolActivity.this, "", "正在加载班级列表...",
				new Thread(new Runnable() {
					Message msg = Message.obtain();

					public void run() {

						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("Token",
									AbaobaoApplication.token));
							params.add(new BasicNameValuePair("sid",
									preschoolid));
							if (!isNetConnect(JoinPreschoolActivity.this)) {
								msg.what = 111;
							} else {
								classlist = abaobao.getClassList(params);
								if (classlist != null && classlist.size() > 0) {
									// 获得班级列表成功
									msg.what = GETCLASS_SUCCESS;
								} else {
									msg.what = GETCLASS_FAIT;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = GETCLASS_FAIT;
						}
						joinschhandler.sendMessage(msg);
					}
				}));
	}

	/**
	 * Reads the selection fields and the note text when the thread runs, not when the button is
	 * pressed. A non-null reply string counts as success and is kept as the application id.
	 */
	private void AppliedPreschool() {
		showProgressDialog(JoinPreschoolActivity.this, "",
				getString(R.string.apply2school), new Thread(new Runnable() {
					Message msg = Message.obtain();

					public void run() {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("Token",
								AbaobaoApplication.token));
						params.add(new BasicNameValuePair("sid",
								CheckProSchooId));
						params.add(new BasicNameValuePair("position",
								CheckRoleId));
						params.add(new BasicNameValuePair("class", ClassId));
						params.add(new BasicNameValuePair("mark", et_make
								.getText().toString()));
						if (!isNetConnect(JoinPreschoolActivity.this)) {
							msg.what = 111;
							joinschhandler.sendMessage(msg);
						} else {
							String c = abaobao.AppliedPreschool(params);
							if (c != null) {
								msg.obj = c;
								msg.what = APPLIED_SUCCESS;
								// 申请成功-保存幼儿园id-跳转到首页
								joinschhandler.sendMessage(msg);
							} else {
								// A server error message is shown only when one is present;
								// APPLIED_FAIL is posted either way so the dialog is dismissed.
								if (!TextUtils.isEmpty(abaobao
										.getErrorMessage())) {
									AbaobaoApplication.showShortToast(abaobao.getErrorMessage());
								}
								joinschhandler.sendEmptyMessage(APPLIED_FAIL);
							}
						}
					}
				}));
	}

	/**
	 * Only the token is sent, so the server must determine which pending application to cancel.
	 */
	private void CancelAppliedPreschool() {
		showProgressDialog(JoinPreschoolActivity.this, "", "正在申请取消...",
				new Thread(new Runnable() {
					Message msg = Message.obtain();

					public void run() {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("Token",
								AbaobaoApplication.token));
						if (!isNetConnect(JoinPreschoolActivity.this)) {
							msg.what = 111;
							joinschhandler.sendMessage(msg);
						} else {
							boolean c = abaobao.CancelAppliedPreschool(params);
							if (c == true) {
								msg.what = CANCAL_APPLIED_SUCCESS;
								joinschhandler.sendMessage(msg);
							} else {
								if (!TextUtils.isEmpty(abaobao
										.getErrorMessage())) {
									AbaobaoApplication.showShortToast(abaobao.getErrorMessage());
								}
								joinschhandler.sendEmptyMessage(CANCAL_APPLIED_FAIL);
							}
						}
					}
				}));
	}

	/**
	 * Sends the new real name with a fixed sex value "3". Only the exact reply "success" counts;
	 * any other reply, or a null one, becomes MODIFINFO_FAIT.
	 */
	private void ModifUserInfo(final String nname) {
		showProgressDialog(JoinPreschoolActivity.this, "", "服务器正在修改...",
				new Thread(new Runnable() {
					Message msg = Message.obtain();

					public void run() {
						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("Token",
									AbaobaoApplication.token));
							params.add(new BasicNameValuePair("realname", nname));
							params.add(new BasicNameValuePair("sex", "3"));
							if (!isNetConnect(JoinPreschoolActivity.this)) {
								msg.what = 111;
							} else {
								String c = abaobao.ModifUserInfo(params);
								if ("success".equals(c)) {
									msg.what = MODIFINFO_SUCCESS;
								} else {
									if (c != null) {
										msg.obj = c;
									} else {
										msg.obj = "修改异常，请稍候再试";
									}
									msg.what = MODIFINFO_FAIT;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.obj = "修改异常，请稍候再试";
							msg.what = MODIFINFO_FAIT;
						}
						joinschhandler.sendMessage(msg);
					}
				}));
	}

	/**
	 * Created with the default constructor during activity construction, so it is bound to the
	 * main thread's looper and handleMessage can touch views; it closes the progress dialog before
	 * handling any code.
	 */
	Handler joinschhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (topProgressDialog != null)
				topProgressDialog.dismiss();
			switch (msg.what) {
			// A new school list invalidates the role and class picks of the previous school. The
			// first school is selected automatically and its classes are requested, which leads to
			// a second round trip ending in GETCLASS_SUCCESS or GETCLASS_FAIT.
			case GETPRESCHOOL_SUCCESS:
				// 获得幼儿园列表成功-获得班级列表
				CheckRoleId = "";
				classlist = null;
				ClassId = "";
				tv_choosetype.setText("选择角色");
				tv_classtype.setText("班级列表");
				tv_chooseyey.setText(preschoollist.get(0).getPreSchoolName());
				getClassList(preschoollist.get(0).getPreSchoolId());
				// After a keyword search, the region ids come from the school itself and their
				// names from the local CAddress table. Any name that is not found becomes an empty
				// string, so three misses leave the address line blank.
				if (iskeyselect == true) {
					Provinceid = preschoollist.get(0)
							.getPreSchoolAddress_Provincial();
					Cityid = preschoollist.get(0).getPreSchoolAddress_City();
					Regionid = preschoollist.get(0)
							.getPreSchoolAddress_Region();
					ll_world.setVisibility(View.GONE);
					rl_address.setVisibility(View.VISIBLE);
					btn_address.setTextColor(getResources().getColor(
							R.color.head_normal));
					btn_world
							.setTextColor(getResources().getColor(R.color.black));
					String Provincename = getPreAddess(Provinceid);
					String Cityname = getPreAddess(Cityid);
					String Regionname = getPreAddess(Regionid);
					tv_address.setText((Provincename == null ? "" : Provincename)
							+ (Cityname == null ? "" : Cityname)
							+ (Regionname == null ? "" : Regionname));

				}
				// Taken from tv_address, which holds either the text set just above or the region
				// set earlier in onActivityResult.
				CheckProAddress = tv_address.getText().toString();
				CheckProSchooId = preschoollist.get(0).getPreSchoolId();
				CheckProSchoolName = preschoollist.get(0).getPreSchoolName();

				break;
			case GETPRESCHOOL_FAIT:
				Toast.makeText(JoinPreschoolActivity.this, "没有获取到幼儿园!",
						Toast.LENGTH_SHORT).show();

				break;
			case GETCLASS_SUCCESS:
				// Defaults to the first class. A later role pick clears ClassId and either
				// re-selects the first class (role 0) or waits for toggles (role 1).
				ClassId = classlist.get(0).getClassid();
				ClassName=classlist.get(0).getClsssname();

				break;
			case GETCLASS_FAIT:
				Toast.makeText(JoinPreschoolActivity.this, "没有获取到班级!",
						Toast.LENGTH_SHORT).show();
				break;
			case APPLIED_SUCCESS:
				// Persists the selection under the keys initViewsValue reads in applied mode,
				// stores the server reply as "Appliedid", locks the form and opens MainActivity.
				AbaobaoApplication.isapplieding = true;
				Toast.makeText(JoinPreschoolActivity.this, "申请已提交，请等待园长审核",
						Toast.LENGTH_SHORT).show();
				applied.setText("取消申请");
				String Appliedid = (String) msg.obj;
				SharedPreferences.Editor editor_applied = getSharedPreferences("abaobao", 0)
						.edit();
				editor_applied.putString("applied_address", CheckProAddress);
				editor_applied
						.putString("applied_preschool", CheckProSchoolName);
				editor_applied.putString("applied_role", CheckRoleName);
				editor_applied.putString("applied_classs",ClassName );
				editor_applied.putString("make", et_make.getText().toString());
				editor_applied.putString("Appliedid", Appliedid);
				editor_applied.commit();
				btn_select.setEnabled(false);
				et_rname.setEnabled(false);
				et_world.setEnabled(false);
				et_make.setEnabled(false);
				ll_address.setEnabled(false);
				ll_chooseyey.setEnabled(false);
				ll_choosetype.setEnabled(false);
				ll_classtype.setEnabled(false);
				startOtherActivity(MainActivity.class);

				break;
			case APPLIED_FAIL:
				topProgressDialog.dismiss();
				break;
			case MODIFINFO_SUCCESS:
				Toast.makeText(JoinPreschoolActivity.this, "真实姓名已保存到服务器.",
						Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor editor = getSharedPreferences("abaobao", 0).edit();
				// The saved name is what initViewsValue shows next time this screen opens.
				editor.putString("accountName", et_rname.getText().toString());
				editor.commit();
				break;
			case MODIFINFO_FAIT:
				// Restores the last saved name; the reason text carried in msg.obj is not shown
				// here.
				et_rname.setText(name);
				Toast.makeText(JoinPreschoolActivity.this, "操作失败，请稍候再试",
						Toast.LENGTH_SHORT).show();
				break;
			case CANCAL_APPLIED_SUCCESS:
				// The flag must be cleared before initViewsValue runs, so that it takes the
				// not-applied branch and re-registers the picker listeners.
				AbaobaoApplication.isapplieding = false;
				Toast.makeText(JoinPreschoolActivity.this, "取消申请成功", Toast.LENGTH_SHORT).show();
				applied.setText("提交申请");
				initViewsValue();

				btn_select.setEnabled(true);
				et_rname.setEnabled(true);
				et_world.setEnabled(true);
				et_make.setEnabled(true);
				ll_address.setEnabled(true);
				ll_chooseyey.setEnabled(true);
				ll_choosetype.setEnabled(true);
				ll_classtype.setEnabled(true);
				tv_address.setText("所在地区");
				tv_chooseyey.setText("选择幼儿园");
				tv_choosetype.setText("选择角色");
				tv_classtype.setText("班级列表");
				break;
			case CANCAL_APPLIED_FAIL:
				topProgressDialog.dismiss();
				break;
			case 111:
				Toast.makeText(JoinPreschoolActivity.this, R.string.common_connect_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * Looks up a region id in the local CAddress table and returns the first match's name, or null
	 * when nothing matches; callers turn null into an empty string.
	 */
	private String getPreAddess(String preschoolid) {
		ArrayList<Join_CAddressEntity> caddress_a = caddress
				.getAddress(preschoolid);
		if (caddress_a != null && caddress_a.size() > 0) {
			return caddress_a.get(0).getName();
		} else {
			return null;
		}
	}

	private void startOtherActivity(Class<?> cl) {
		Intent intent = new Intent(this, cl);
		startActivity(intent);
	}

	/**
	 * Builds a full-screen popup whose list shows schools, roles or classes according to datatype.
	 * Its item clicks write the selection fields and labels that the submit checks in onClick
	 * depend on.
	 */
	private void showWindow(View parent, final int datatype) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_joinproschool, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ListView predata = (ListView) view.findViewById(R.id.predata);
		ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
		if (datatype == proschooldata) {

			tvTitle.setText("选择幼儿园");
			if (preschoollist != null && preschoollist.size() > 0) {
				Pop_PreSchoolAdapter adapter = new Pop_PreSchoolAdapter(
						preschoollist, JoinPreschoolActivity.this);
				predata.setAdapter(adapter);
			}
		} else if (datatype == roledata) {
			tvTitle.setText("选择角色");
			Pop_PreRoleAdapter adapter = new Pop_PreRoleAdapter(rolelist,
					JoinPreschoolActivity.this);
			predata.setAdapter(adapter);
		} else if (datatype == preclass) {
			// Only role ids below 2 may select classes; other roles get a read-only list with the
			// ListView disabled.
			if (!"".equals(CheckRoleId) && Integer.parseInt(CheckRoleId) < 2) {
				// 学生、老师选择班级
				tvTitle.setText("选择班级");
				predata.setEnabled(true);
			} else {
				tvTitle.setText("查看班级");
				predata.setEnabled(false);
			}

			if (classlist != null && classlist.size() > 0) {
				// Role "1" gets the adapter with its flag set to true, matching the toggle
				// handling in the item click listener below.
				if (CheckRoleId.equals("1")) {
					Pop_PreClassAdapter adapter = new Pop_PreClassAdapter(
							classlist, JoinPreschoolActivity.this, true);
					predata.setAdapter(adapter);
				} else {
					Pop_PreClassAdapter adapter = new Pop_PreClassAdapter(
							classlist, JoinPreschoolActivity.this, false);
					predata.setAdapter(adapter);
				}

			}
		}
		WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);

		// These lists are local to this popup, so the multi-class selection starts empty each time
		// the class popup is opened.
		final ArrayList<String> classnames = new ArrayList<String>();
		final ArrayList<String> classids = new ArrayList<String>();
		classnames.clear();
		classids.clear();
		predata.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				if (datatype == proschooldata) {
					// Picking a school repeats the resets done in the GETPRESCHOOL_SUCCESS case
					// and fetches that school's classes.
					CheckRoleId = "";
					classlist = null;
					ClassId = "";
					tv_choosetype.setText("选择角色");
					tv_classtype.setText("班级列表");
					CheckProSchooId = preschoollist.get(position)
							.getPreSchoolId();
					CheckProSchoolName = preschoollist.get(position)
							.getPreSchoolName();
					tv_chooseyey.setText(preschoollist.get(position)
							.getPreSchoolName());
					getClassList(CheckProSchooId);
					// When the region came from ChooseAddressActivity, the address the user picked
					// is left unchanged.
					if (iskeyselect == true) {
						Provinceid = preschoollist.get(position)
								.getPreSchoolAddress_Provincial();
						Cityid = preschoollist.get(position)
								.getPreSchoolAddress_City();
						Regionid = preschoollist.get(position)
								.getPreSchoolAddress_Region();
						String Provincename = getPreAddess(Provinceid);
						String Cityname = getPreAddess(Cityid);
						String Regionname = getPreAddess(Regionid);
						CheckProAddress = (Provincename == null ? "" : Provincename)
								+ (Cityname == null ? "" : Cityname)
								+ (Regionname == null ? "" : Regionname);
						tv_address.setText(CheckProAddress);
					}
					popupWindow.dismiss();
				} else if (datatype == roledata) {
					// A role pick always clears ClassId. Role 0 with loaded classes then takes the
					// first class, role 1 must toggle classes in the class popup, and roles above
					// 1 need no class.
					CheckRoleId = rolelist.get(position).getRoleid();
					CheckRoleName=rolelist.get(position).getRolename();
					tv_choosetype.setText(rolelist.get(position).getRolename());
					ClassId = "";
					if (!"".equals(CheckRoleId)
							&& Integer.parseInt(CheckRoleId) < 2) {
						if (classlist != null && classlist.size() > 0) {
							if (CheckRoleId.equals("1")) {
								tv_classtype.setText("选择班级");
							} else {
								ClassId = classlist.get(0).getClassid();
								tv_classtype.setText(classlist.get(0)
										.getClsssname());
							}

						}
					} else if (!"".equals(CheckRoleId)
							&& Integer.parseInt(CheckRoleId) > 1) {
						tv_classtype.setText("查看班级");
					}
					popupWindow.dismiss();
				} else if (datatype == preclass) {

					// Clicks act only for role ids below 2; for other roles the list is disabled
					// anyway.
					if (!"".equals(CheckRoleId)
							&& Integer.parseInt(CheckRoleId) < 2) {
						
						if (CheckRoleId.equals("1")) {
							
							String str_classname = classlist.get(position)
									.getClsssname();
							String str_classid = classlist.get(position)
									.getClassid();

							CheckedTextView checktv = (CheckedTextView) itemView
									.findViewById(R.id.addressname);
							// Toggles the row and the parallel name and id lists. For example,
							// checking A (id 7) then B (id 9) gives the label "A,B" and ClassId
							// "7,9,"; unchecking A then gives "B" and "9,".
							if (checktv.isChecked()) {
								checktv.setChecked(false);
								classnames.remove(str_classname);
								classids.remove(str_classid);
							} else {
								checktv.setChecked(true);
								classnames.add(str_classname);
								classids.add(str_classid);
							}

							if (classnames != null && classnames.size() > 0) {
								String clasname_tv = "";
								for (int i = 0; i < classnames.size(); i++) {
									clasname_tv += classnames.get(i) + ",";
								}
								// Drops the trailing comma for the label only; the joined id
								// string keeps its trailing comma.
								tv_classtype.setText(clasname_tv.substring(0,
										clasname_tv.length() - 1));
								ClassName=clasname_tv.substring(0, clasname_tv.length() - 1);
							} else {
								tv_classtype.setText("选择班级");
							}
							
							if (classids != null && classids.size() > 0) {
								String classids_check = "";
								for (int i = 0; i < classids.size(); i++) {
									classids_check += classids.get(i) + ",";
								}
								ClassId = classids_check;
							} else {
								ClassId = "";
							}
						} else {
							// Single choice for role 0: stores the class and closes the popup at
							// once.
							ClassId = classlist.get(position).getClassid();
							ClassName=classlist.get(position).getClsssname();
							popupWindow.dismiss();
							tv_classtype.setText(classlist.get(position)
									.getClsssname());
						}

					}
				}
			}

		});
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects "checkaddress" to hold three String[] entries in the order province, city,
		// region, each as [id, name]. For example [p1,P], [c1,C], [r1,R] show "PCR" and request
		// schools with pid=p1, cid=c1, aid=r1 and an empty keyword.
		if (requestCode == Properties.JOIN_ADDRESS_CHOOSE && data != null) {
			// Cleared so that later school picks keep this region text instead of deriving one
			// from the school.
			iskeyselect = false;
			ArrayList<String[]> checkaddress = (ArrayList<String[]>) data
					.getSerializableExtra("checkaddress");
			int size = 0;
			if (checkaddress != null) {
				size = checkaddress.size();
			}
			Provinceid = checkaddress.get(0)[0];
			Cityid = checkaddress.get(1)[0];
			Regionid = checkaddress.get(2)[0];
			CheckProAddress = checkaddress.get(0)[1] + checkaddress.get(1)[1]
					+ checkaddress.get(2)[1];
			tv_address.setText(CheckProAddress);
			getPreSchoolList(Provinceid, Cityid, Regionid, "", iskeyselect);

		}
	}

}
