/*
 * Builds the "Me" tab. onCreate binds one click listener to the entry views; each onResume reloads
 * the user's head, name and class, lays out entry visibility from the switch values already held,
 * then asks GET_TAB_INFO for fresh switches and lays it out again. Visibility depends on the
 * timeline, photo, video and activity switches and on a parent check, UserMold 2 with role "0".
 * Some entries fetch data before navigating: baby info saves the default baby to the local family
 * table, sign-in passes points data in the Intent, and the shop checks whether O2O is on, then
 * clears the red dot.
 */
package net.calririo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import net.calririo.db.FamilyMemberDao;
import net.calririo.entities.ColumnShow;
import net.calririo.entities.FamilyMemberEntity;
import net.calririo.entities.StudentInfoEntity;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.o2o.O2OMainActivity;
import net.calririo.o2o.entities.O2OVisited;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * “我”TAB：自己的成长记录、相册、视频、专栏、积分、商城和设置的入口；家长还有自己和宝宝的资料、身份、邀请家人
 */
public class MyActivity extends PortraitBaseActivity implements View.OnClickListener {

	private ImageView mIvHead;
	private TextView mTvName, mTvClass;
	private View mTimeline, mAlbum, mVideo, mBabySchool, mColumn, mSign, mIntegralList, mIntegralMall, mShop,
			mShopDot, mSetting, mInfo, mBabyInfo, mParentInfo, mIdentity, mInvite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_my);
		mIvHead = (ImageView) findViewById(R.id.iv_my_head);
		mTvName = (TextView) findViewById(R.id.tv_my_name);
		mTvClass = (TextView) findViewById(R.id.tv_my_class);
		mTimeline = findViewById(R.id.tv_my_timeline);
		mAlbum = findViewById(R.id.tv_my_album);
		mVideo = findViewById(R.id.tv_my_video);
		mBabySchool = findViewById(R.id.tv_my_baby_school);
		mColumn = findViewById(R.id.tv_my_column);
		mSign = findViewById(R.id.tv_my_sign);
		mIntegralList = findViewById(R.id.tv_my_integral_list);
		mIntegralMall = findViewById(R.id.tv_my_integral_mall);
		mShop = findViewById(R.id.rl_my_shop);
		mShopDot = findViewById(R.id.iv_my_shop_dot);
		mSetting = findViewById(R.id.tv_my_setting);
		mInfo = findViewById(R.id.rl_my_info);
		mBabyInfo = findViewById(R.id.tv_my_baby_info);
		mParentInfo = findViewById(R.id.tv_my_parent_info);
		mIdentity = findViewById(R.id.tv_my_identity);
		mInvite = findViewById(R.id.tv_my_invite);
		// mShopDot is the only view here left without the listener; it only marks an unvisited
		// shop.
		for (View v : new View[] { mTimeline, mAlbum, mVideo, mBabySchool, mColumn, mSign, mIntegralList,
				mIntegralMall, mShop, mSetting, mInfo, mBabyInfo, mParentInfo, mIdentity, mInvite }) {
			v.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so changes made on other screens show up here.
		imageLoader.displayImage(preferences.getString("login_user_head", ""), mIvHead, headDisplayOptions);
		mTvName.setText(AbaobaoApplication.user_name);
		mTvClass.setText(AbaobaoApplication.class_name);
		// Laid out now from the values already held, and again when GET_TAB_INFO answers.
		updateEntries();
		getTabInfo();
	}

	// 入口按GET_TAB_INFO的mine开关显示；积分和商城只对家长
	private void updateEntries() {
		// Sign-in, points, shop and the personal-info entries are shown only when this parent
		// check holds.
		boolean isParent = AbaobaoApplication.UserMold == 2 && "0".equals(AbaobaoApplication.get_role);
		mTimeline.setVisibility(timeline == 1 ? View.VISIBLE : View.GONE);
		mAlbum.setVisibility(photo == 1 ? View.VISIBLE : View.GONE);
		mVideo.setVisibility(video == 1 ? View.VISIBLE : View.GONE);
		// The baby-school entry follows the video switch, the same as mVideo.
		mBabySchool.setVisibility(video == 1 ? View.VISIBLE : View.GONE);
		mColumn.setVisibility(activity == 1 ? View.VISIBLE : View.GONE);
		mSign.setVisibility(isParent ? View.VISIBLE : View.GONE);
		mIntegralList.setVisibility(isParent ? View.VISIBLE : View.GONE);
		mIntegralMall.setVisibility(isParent ? View.VISIBLE : View.GONE);
		mShop.setVisibility(isParent ? View.VISIBLE : View.GONE);
		for (View v : new View[] { mBabyInfo, mParentInfo, mIdentity, mInvite }) {
			v.setVisibility(isParent ? View.VISIBLE : View.GONE);
		}
		// O2O红点：与MainActivity“我”页签上的红点一致
		boolean notVisited = getParent() instanceof MainActivity && !((MainActivity) getParent()).isO2OVisited;
		// Outside MainActivity notVisited is false, so the dot stays hidden.
		mShopDot.setVisibility(isParent && notVisited ? View.VISIBLE : View.GONE);
	}

	private void getTabInfo() {
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		// Common parameters are added to the Token, and the params object the helper returns is
		// used from here on.
		params = HttpHelper.addCommParams(HttpConstants.GET_TAB_INFO, params);
		new AsyncHttpClient().post(HttpConstants.GET_API + HttpConstants.GET_TAB_INFO, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// A non-zero result leaves the current switches; a parse error is only
							// printed, so the entries keep the layout already applied.
							if (jsonObject.getInt("result") == 0) {
								ColumnShow column = new Gson().fromJson(jsonObject.getJSONObject("query").toString(),
										ColumnShow.class);
								photo = column.getMine().getPhoto();
								video = column.getMine().getVideo();
								timeline = column.getMine().getTimeLine();
								activity = column.getMine().getActivity();
								// The four fields are written before this call because
								// updateEntries reads them.
								updateEntries();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						show_net_prompt(getString(R.string.data_loading_fail));
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTimeline)) {
			startActivity(new Intent(this, ParentBabyTimeLineActivity.class));
		} else if (v.equals(mAlbum)) {
			startActivity(new Intent(this, AlbumClassActivity.class));
		} else if (v.equals(mVideo)) {
			startActivity(new Intent(this, VideoActivity.class));
		} else if (v.equals(mBabySchool)) {
			startActivity(new Intent(this, BabySchoolActivity.class));
		} else if (v.equals(mColumn)) {
			startActivity(new Intent(this, SpecialColumnActivity.class).putExtra("type", "my"));
		} else if (v.equals(mSign)) {
			openSign();
		} else if (v.equals(mIntegralList)) {
			startActivity(new Intent(this, IntegralListActivity.class));
		} else if (v.equals(mIntegralMall)) {
			startActivity(new Intent(this, IntegralMallActiivty.class));
		} else if (v.equals(mShop)) {
			openShop();
		} else if (v.equals(mSetting)) {
			startActivity(new Intent(this, SettingActivity.class));
		} else if (v.equals(mInfo) && mBabyInfo.getVisibility() == View.VISIBLE) {
			startActivity(new Intent(this, CompleteDataActivity.class));
		} else if (v.equals(mInfo)) {
			// 老师看自己的资料和发过的记录
			startActivity(new Intent(this, PersonalInfoActivity.class).putExtra("uid", uid).putExtra("isLookTeacher", true));
		} else if (v.equals(mBabyInfo)) {
			openBabyInfo();
		} else if (v.equals(mParentInfo)) {
			// 家长自己（爸爸1、妈妈2）作为家庭成员
			FamilyMemberEntity me = new FamilyMemberEntity();
			me.setId(uid);
			me.setUid(uid);
			// Identity from preferences, 1 when it was never set.
			me.setType(String.valueOf(preferences.getInt("isSelectIdentity", 1)));
			me.setHeadUrl(preferences.getString("login_user_head", ""));
			startActivity(new Intent(this, CompleteOwnDetailActivity.class).putExtra("familyMember", me));
		} else if (v.equals(mIdentity)) {
			startActivity(new Intent(this, IdentitySelectActivity.class));
		} else if (v.equals(mInvite)) {
			startActivity(new Intent(this, InviteActivity.class));
		}
	}

	// 宝宝资料：先取家庭资料（OTHERCONCERNLIST），把宝宝（type 0）存进本地家庭成员表，宝宝资料页从那里读
	private void openBabyInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The family request runs on a background thread, and its result is handled on the
				// UI thread.
				List<BasicNameValuePair> params = getInstanceParamsByToken();
				params.add(new BasicNameValuePair("uid", uid));
				final Map<String, List<StudentInfoEntity>> family = abaobao.getPersonalInfoList(params);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (family == null) {
							show_net_prompt(getString(R.string.data_loading_fail));
							return;
						}
						// Takes the first entry of the defalut_baby list and marks it type "0"
						// before saving.
						FamilyMemberEntity baby = tranFamilyInfoToFamilyMember(family.get("defalut_baby").get(0));
						baby.setType("0");
						new FamilyMemberDao(dbHelper).addOneFamilyMember(baby);
						// Set to null after the table changes, so code reading the list does not
						// get the old one.
						sFamilyMemberList = null;
						startActivity(new Intent(MyActivity.this, BabyOwnDetailActivity.class));
					}
				});
			}
		}).start();
	}

	// 签到：先取积分总数、连续签到天数和今天是否已签到，签到页从 Intent 读
	private void openSign() {
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.USER_INTEGRAL_INFO, params);
		new AsyncHttpClient().post(HttpConstants.GET_API + HttpConstants.USER_INTEGRAL_INFO, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							// The result field is not checked; a missing key or bad JSON lands in
							// the catch as a load failure, so the sign screen opens only when
							// isSign, signDays and score all parse.
							JSONObject query = new JSONObject(responseString).getJSONObject("query");
							startActivity(new Intent(MyActivity.this, ReceiveIntegralActivity.class)
									.putExtra("isSign", query.getInt("isSign")).putExtra("signDays", query.getInt("signDays"))
									.putExtra("score", query.getInt("score")));
						} catch (Exception e) {
							show_net_prompt(getString(R.string.data_loading_fail));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						show_net_prompt(getString(R.string.data_loading_fail));
					}
				});
	}

	// 商城：先问服务器本地区是否开通及所在城市，再进入O2O首页
	private void openShop() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null answer still opens the shop, only without region extras.
				final O2OVisited o2o = abaobao.isO2OOn(getInstanceParamsByToken());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only an explicit "off" answer keeps the user out of the shop.
						if (o2o != null && !o2o.getIs()) {
							show_net_prompt(getString(R.string.my_tab_shop_closed));
							return;
						}
						Intent intent = new Intent(MyActivity.this, O2OMainActivity.class);
						if (o2o != null) {
							intent.putExtra("regionId", o2o.getCid());
							intent.putExtra("regionName", o2o.getCname());
						}
						startActivity(intent);
						// Marks the shop visited on the MainActivity host so its tab dot matches,
						// then hides this screen's dot.
						if (getParent() instanceof MainActivity) {
							((MainActivity) getParent()).isO2OVisited = true;
						}
						mShopDot.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
}
