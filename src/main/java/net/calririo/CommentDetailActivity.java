/*
 * Shows one growth record fetched from the server by the nid and uid in the launching intent: its
 * author, text, receivers, pictures or video, likes and comments. It also lets the user post a
 * comment and toggle a like. onCreate binds the fixed views and starts getDetailInfo. When that
 * request succeeds, mGrowthRecord is parsed and setView fills the views and attaches the
 * record-dependent listeners. doSendComments and doWithClickZan post to the server and, on a
 * result of 0, change mGrowthRecord locally and refresh the affected views without reloading the
 * record. mGrowthRecord stays null until the detail request succeeds, so everything that reads it
 * is wired up inside setView.
 */
package net.calririo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.calririo.adapter.GrowupCommentsAdatpter;
import net.calririo.adapter.GrowupPicsGridAdapter;
import net.calririo.entities.CommentEntity;
import net.calririo.entities.ExpandEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.UserEntity;
import net.calririo.entities.VideoAttachoEntity;
import net.calririo.entities.ZanEntity;
import net.calririo.http.AbaobaoGet2ApiImpl;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.DebugLog;
import net.calririo.utils.Utils;
import net.calririo.view.utils.MyListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends PortraitBaseActivity implements OnClickListener
{
	private ImageView			iBack;
	private ImageLoader			mImageLoader;
	/**
	 * Null until the detail request succeeds. After that it is changed in place when a comment is
	 * added or a like is toggled.
	 */
	private GrowthRecordEntity	mGrowthRecord;
	SharedPreferences			sharedPreferences;
	private ScrollView			iv_scrollview;
	private RelativeLayout		rl_input_mode;
	private LinearLayout		layout_content;
	private TextView			tv_label;
	private LinearLayout		ll_receiver;
	private ImageView			btn_send;
	private EditText			et_textmessage;
	/**
	 * Taken from the intent extras, defaulting to 0. Every request this screen sends uses these
	 * values, not the ids inside mGrowthRecord.
	 */
	private int					nid	= 0, uid = 0;
	private TextView			txt_like_a;
	private ImageView			mLiskeImage;
	private ImageView			like_icon;
	/**
	 * A new adapter is created on every comment-list refresh rather than notified of changes.
	 */
	private GrowupCommentsAdatpter adapter;
	private TextView			allcontent;
	private MyListView			lv_comments;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if the order is
		// reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment_detail);
		iBack = (ImageView) findViewById(R.id.ivBack);
		iBack.setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.detail));
		sharedPreferences = getSharedPreferences("abaobao", Context.MODE_PRIVATE);
		// Copies the stored account name (empty if none) into the application-wide user_name. That
		// name labels comments and likes this screen adds locally.
		AbaobaoApplication.user_name = sharedPreferences.getString("accountName", "");
		iv_scrollview = (ScrollView) findViewById(R.id.iv_scrollview);
		rl_input_mode = (RelativeLayout) findViewById(R.id.rl_input_mode);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		layout_content.setOnClickListener(this);
		tv_label = (TextView) findViewById(R.id.tv_label);
		ll_receiver = (LinearLayout) findViewById(R.id.ll_receiver);
		btn_send = (ImageView) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		et_textmessage = (EditText) findViewById(R.id.et_textmessage);
		// The like toggle icon is bound here, but its image is only set in setView and in the like
		// response.
		mLiskeImage = (ImageView)findViewById(R.id.iv_like_o);
		Intent intent = getIntent();
		nid = intent.getIntExtra("nid", 0);
		uid = intent.getIntExtra("uid", 0);
		// The request is asynchronous, so every record-dependent view stays unfilled until its
		// success callback calls setView.
		getDetailInfo(nid, uid);
	}
	/**
	 * Hides the receiver label and row; used when the receiver text cannot be set.
	 */
	private void setHideView()
	{
		tv_label.setVisibility(View.GONE);
		ll_receiver.setVisibility(View.GONE);
	}
	/**
	 * Requires a non-null mGrowthRecord; it is only called from the detail request's success
	 * callback.
	 */
	private void setView()
	{
		ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
		mImageLoader.displayImage(mGrowthRecord.getUser().getHurl(), iv_head);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		allcontent = (TextView) findViewById(R.id.allcontent);
		allcontent.setOnClickListener(this);
		tv_name.setText(mGrowthRecord.getUser().getSname());
		ll_receiver.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(CommentDetailActivity.this, GrowupReceivedActivity.class);
				intent.putExtra("nid", nid);
				startActivity(intent);
			}
		});
		TextView tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		// Any exception while reading or showing the receivers falls back to the literal label and
		// hides the receiver row.
		try
		{
			tv_receiver.setText(mGrowthRecord.getSendUser());
		}
		catch (Exception e1)
		{
			tv_receiver.setText("全部");
			setHideView();
		}
		TextView tv_info_content = (TextView) findViewById(R.id.tv_info_content);
		// Content of 100 or more characters is cut to its first 70 and made tappable to open the
		// full text. For example, 150 characters show characters 0 to 69 plus the allcontent link,
		// while 99 characters show in full.
		if (mGrowthRecord.getContent().length() >= 100)
		{
			allcontent.setVisibility(View.VISIBLE);
			tv_info_content.setText(mGrowthRecord.getContent().subSequence(0, 70));
			tv_info_content.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(CommentDetailActivity.this, CommentTextDetailActivity.class);
					intent.putExtra("commentStr", mGrowthRecord.getContent());
					startActivity(intent);
				}
			});
		}
		else
		{
			allcontent.setVisibility(View.GONE);
			tv_info_content.setText(mGrowthRecord.getContent());
		}
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(mGrowthRecord.getCt());
		lv_comments = (MyListView) findViewById(R.id.lv_comments);
		// The list is tied to the outer scroll view and given a 20000 max height so it can sit
		// inside that scroll view.
		lv_comments.setParentScrollView(iv_scrollview);
		lv_comments.setMaxHeight(20000);
		setCommentListView(mGrowthRecord.getCommentList());
		lv_comments.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int p, long id)
			{
				showInputManager(et_textmessage);
			}
		});
		LinearLayout option_layout = (LinearLayout) findViewById(R.id.option_layout);
		option_layout.setVisibility(View.GONE);
		txt_like_a = (TextView) findViewById(R.id.txt_like_a);
		like_icon = (ImageView) findViewById(R.id.like_icon);
		String zanStr= mGrowthRecord.getDianZanUserName();
		// An iszan of 0 shows the not-liked icon; any other value shows the liked icon.
		if(mGrowthRecord.getIszan()==0){
			mLiskeImage.setImageResource(R.drawable.like);
		}else{
			mLiskeImage.setImageResource(R.drawable.like_down);
		}
		// A null liker string hides the like marker and clears the text. The same check is
		// repeated after each like toggle.
		if(zanStr==null){
			like_icon.setVisibility(View.GONE);
			txt_like_a.setText("");
		}else{
			like_icon.setVisibility(View.VISIBLE);
			txt_like_a.setText(zanStr);
		}		
		LinearLayout like_layout = (LinearLayout) findViewById(R.id.like_layout);
		like_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doWithClickZan(mGrowthRecord);
			}
		});
		LinearLayout comments_layout = (LinearLayout) findViewById(R.id.comments_layout);
		comments_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Reveals the input row before focusing the field, so the keyboard opens onto a
				// visible EditText.
				rl_input_mode.setVisibility(View.VISIBLE);
				et_textmessage.requestFocus();
				showInputManager(et_textmessage);
			}
		});
		RelativeLayout only_record_play_layout = (RelativeLayout) findViewById(R.id.only_record_play_layout);
		RelativeLayout rl_info_pictures = (RelativeLayout) findViewById(R.id.rl_info_pictures);
		GridView gvInfoPictures = (GridView) findViewById(R.id.gv_info_pictures);
		ImageView iv_info_picture = (ImageView) findViewById(R.id.iv_info_picture);
		// Assumes the record always has an expand entity. A video takes precedence over pictures,
		// and its click opens the player.
		ExpandEntity expandEntity = mGrowthRecord.getExpandEntity();
		VideoAttachoEntity video = expandEntity.videoEntity;
		if (video != null)
		{
			rl_info_pictures.setVisibility(View.VISIBLE);
			gvInfoPictures.setVisibility(View.GONE);
			iv_info_picture.setVisibility(View.VISIBLE);
			findViewById(R.id.img_video_play).setVisibility(View.VISIBLE);
			mImageLoader.displayImage(video.video_pic, iv_info_picture);
			iv_info_picture.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					doOnClickOnPic(mGrowthRecord);
				}
			});
		}
		else
		{
			int num = expandEntity.getPicNum();
			// Two or more pictures use the grid adapter, and the grid's visibility is left as laid
			// out. Exactly one picture uses the single ImageView. Zero hides the picture area and
			// the record-play layout. A negative count changes nothing.
			if (num > 1)
			{
				rl_info_pictures.setVisibility(View.VISIBLE);
				GrowupPicsGridAdapter gridAdapter = new GrowupPicsGridAdapter(this, expandEntity, mGrowthRecord);
				gvInfoPictures.setAdapter(gridAdapter);
			}
			else if (num == 1)
			{
				rl_info_pictures.setVisibility(View.VISIBLE);
				gvInfoPictures.setVisibility(View.GONE);
				iv_info_picture.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(expandEntity.getOnlyOneImage() ,iv_info_picture);
				iv_info_picture.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						doOnClickOnPic(mGrowthRecord);
					}
				});
			}
			else if (num == 0)
			{
				rl_info_pictures.setVisibility(View.GONE);
				only_record_play_layout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The parameter is only checked for null; the adapter itself is built over the record's
	 * current comment list. Both callers pass that same list.
	 */
	private void setCommentListView(List<CommentEntity> list)
	{
		if (list != null)
		{
			adapter = new GrowupCommentsAdatpter(mGrowthRecord.getCommentList(), this);
			lv_comments.setAdapter(adapter);
			lv_comments.setSelection(lv_comments.getBottom());
		}
	}
	@Override
	public void onClick(View v)
	{
		// Dispatches by comparing the clicked view with the stored view references.
		if (v == iBack)
		{
			finish();
		}
		else if (v == layout_content)
		{
			// Tapping the content area hides the keyboard only while the input row is visible; the
			// row itself stays shown.
			if (rl_input_mode.getVisibility() == View.VISIBLE)
			{
				hideInputManager(this);
			}
		}
		else if (v == btn_send)
		{
			String comStr = et_textmessage.getText().toString().trim();
			// The keyboard is hidden even when nothing is sent. Empty or whitespace-only text
			// after trim sends no request.
			hideInputManager(this);
			if (!TextUtils.isEmpty(comStr))
			{
				doSendComments(comStr);
				// The field is cleared before the server answers. On failure it is refilled with
				// the text, unless the user has typed something new meanwhile.
				et_textmessage.setText("");
			}
		}
		else if (v == allcontent)
		{
			Intent intent = new Intent(CommentDetailActivity.this, CommentTextDetailActivity.class);
			intent.putExtra("commentStr", mGrowthRecord.getContent());
			startActivity(intent);
		}
	}
	private void doSendComments(final String content)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("nid", nid);
		params.put("uid", uid);
		String ptype = "";
		// ptype depends on the application state. With UserMold 2 and get_role "0" it is "1". With
		// UserMold 2 and any other role it is "0". With any other UserMold it is "1".
		if (AbaobaoApplication.UserMold == 2)
		{
			if ("0".equals(AbaobaoApplication.get_role))
			{
				ptype = "1";
			}
			else
			{
				ptype = "0";
			}
		}
		else
		{
			ptype = "1";
		}
		params.put("ptype", ptype);
		params.put("content", content);
		// The record author's uid is followed by the receiver ids, joined by a comma. For example,
		// uid 12 and receivers "34" give "12,34".
		String uids = mGrowthRecord.getUid() + "," + mGrowthRecord.getReceiveruids();
		params.put("uids", uids);
		// addCommParams returns the request parameters to send, so its result replaces params.
		params = HttpHelper.addCommParams(HttpConstants.GROWUP_SEND_COMMENTS_URL_POST, params);
		client.post(HttpConstants.GET_API + HttpConstants.GROWUP_SEND_COMMENTS_URL_POST, params,
				new TextHttpResponseHandler()
				{
					@Override
					public void onFinish()
					{}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e)
					{
						if (TextUtils.isEmpty(et_textmessage.getText().toString().trim()))
						{
							et_textmessage.setText(content);
						}
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, String res)
					{
						// On result 0 the new comment is added locally, not re-fetched. It carries
						// the cached user name, plus nid and tid when the response's query object
						// has them. An empty body, a missing result or a non-zero result leaves
						// the list unchanged.
						if (res != null && !res.equals(""))
						{
							try
							{
								JSONObject obj = new JSONObject(res);
								if (obj.has("result"))
								{
									int result = obj.getInt("result");
									if (result == 0)
									{
										CommentEntity e = new CommentEntity();
										e.setContent(content);
										UserEntity user = new UserEntity();
										user.setSname(AbaobaoApplication.user_name);
										e.setUser(user);
										if (obj.has("query"))
										{
											JSONObject query = obj.getJSONObject("query");
											if (query.has("nid"))
											{
												// This local nid shadows the field and only sets the
												// new comment's nid.
												int nid = query.getInt("nid");
												e.setNid(nid);
											}
											if (query.has("tid"))
											{
												int tid = query.getInt("tid");
												e.setTid(tid);
											}
										}
										// Appends to the record and rebuilds the adapter so the
										// new comment shows at once.
										mGrowthRecord.addCommentEntity(e);
										setCommentListView(mGrowthRecord.getCommentList());
									}
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				});
	}
	/**
	 * Sends a like toggle with ptype fixed at 0. The server's "query" value reports the resulting
	 * state, and this method mirrors it locally on g.
	 */
	private void doWithClickZan(final GrowthRecordEntity g)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("nid", nid);
		params.put("uid", uid);
		params.put("ptype", 0);
		Log.d("requestUrl", HttpConstants.GET_API + HttpConstants.ZANOPERATE_URL_POST);

		params = HttpHelper.addCommParams(HttpConstants.ZANOPERATE_URL_POST, params);
		client.post(HttpConstants.GET_API + HttpConstants.ZANOPERATE_URL_POST, params, new TextHttpResponseHandler()
		{
			@Override
			public void onFinish()
			{}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e)
			{
				Log.e("weixx_failure", responseBody+"");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String res)
			{
				Log.e("weixx_onSuccess", res+"");
				if (res != null && !res.equals(""))
				{
					try
					{
						JSONObject obj = new JSONObject(res);
						// query defaults to 0, so a successful response without "query" is handled
						// as an unlike. Values other than 0 and 1 leave the entity and icon alone
						// but still refresh the liker text.
						int query = 0;
						if (obj.has("query"))
						{
							query = obj.getInt("query");
						}
						if (obj.has("result"))
						{
							int result = obj.getInt("result");
							if (result == 0)
							{
								if (query == 0)
								{
									// 取消点赞
									g.removeZanEntity(AbaobaoApplication.uid);
									mLiskeImage.setImageResource(R.drawable.like);
								}
								else if (query == 1)
								{
									// 点赞
									ZanEntity ze = new ZanEntity();
									ze.setSname(AbaobaoApplication.user_name);
									ze.setUid(AbaobaoApplication.uid);
									g.addZanEntity(ze);
									mLiskeImage.setImageResource(R.drawable.like_down);
								}
								// Rebuilds the liker display from the updated entity, the same way
								// setView does on first load.
								String zanStr= g.getDianZanUserName();
								if(zanStr==null){
									like_icon.setVisibility(View.GONE);
									txt_like_a.setText("");
								}else{
									like_icon.setVisibility(View.VISIBLE);
									txt_like_a.setText(zanStr);
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * A video with a non-empty URL opens in the system player when Utils.isHaveLocalPlayVideo
	 * allows it, otherwise in VitamioPlayActivity. Without such a video, only the first image
	 * opens in PhotoViewActivity.
	 */
	private void doOnClickOnPic(GrowthRecordEntity tempRecordEntity)
	{
		try
		{
			if (tempRecordEntity.getExpandEntity().videoEntity != null
					&& !Utils.isEmptyString(tempRecordEntity.getExpandEntity().videoEntity.video_url))
			{
				if (Utils.isHaveLocalPlayVideo(this))
				{
					Uri uri = Uri.parse(tempRecordEntity.getExpandEntity().videoEntity.video_url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/mp4");
					startActivity(intent);
				}
				else
				{
					DebugLog.d("Video", "2."+tempRecordEntity.getExpandEntity().videoEntity.video_url);
					Intent intent = new Intent(CommentDetailActivity.this, VitamioPlayActivity.class);
					intent.putExtra("url", tempRecordEntity.getExpandEntity().videoEntity.video_url);
					intent.putExtra("see_local_video", true);
					startActivity(intent);
				}
			}
			else
			{
				Intent intent = new Intent(this, PhotoViewActivity.class);
				intent.putExtra("is_single_picture", true);
				intent.putExtra("position", 0);
				String[] imageUrls = null;
				if (tempRecordEntity != null && tempRecordEntity.getExpandEntity() != null
						&& tempRecordEntity.getExpandEntity().getUrlArr() != null)
				{
					String uu;
					if (tempRecordEntity.getExpandEntity().getUrlArr()[0].startsWith("http"))
					{
						uu = tempRecordEntity.getExpandEntity().getUrlArr()[0].replace("/600/", "/source/");
					}
					else
					{
						uu = tempRecordEntity.getExpandEntity().getUrlArr()[0];
						if (!(uu.startsWith("http") || uu.startsWith("assets")))
						{
							uu = "file://" + uu;
						}
					}
					imageUrls = new String[]
					{ uu };
				}
				// imageUrls stays null when the record has no URL array.
				intent.putExtra("imageUrls", imageUrls);
				startActivity(intent);
			}
		}
		catch (Exception excp)
		{
			excp.printStackTrace();
			Toast.makeText(this, this.getResources().getString(R.string.loading_picture_please_wait),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * type is "1" when get_role is "0" and "0" otherwise. The loading dialog shown here is
	 * dismissed in onFinish, which runs after both success and failure.
	 */
	private void getDetailInfo(int nid, int uid)
	{
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("nid", nid);
		params.put("uid", uid);
		String type = "1";
		if (!AbaobaoApplication.get_role.equals("0"))
		{
			type = "0";
		}
		params.put("type", type);
		params = HttpHelper.addCommParams(HttpConstants.GROWUP_DETAIL_URL_POST, params);
		client.post(HttpConstants.GET_API + HttpConstants.GROWUP_DETAIL_URL_POST, params, new TextHttpResponseHandler()
		{
			@Override
			public void onFinish()
			{
				dismissLoadingDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e)
			{
				Log.e("weixx_failure", responseBody+"");				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody)
			{
				Log.e("weixx", responseBody);
				// A null parse result leaves the screen unfilled with no message to the user; a
				// failed request is only logged.
				mGrowthRecord = new AbaobaoGet2ApiImpl().getGrowupRecordDetail(responseBody);
				if (mGrowthRecord != null)
				{
					setView();
				}
			}
		});
	}
	@Override
	public void showInputManager(View v)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e)
		{
			Log.e("KDActivity", "showInputManager Catch error,skip it!", e);
		}
	}
	@Override
	public void hideInputManager(Context ct)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
			{
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null)
				{
					if (((Activity) ct).getCurrentFocus() != null)
					{
						InputMethodManager inputMethodManager = (InputMethodManager) CommentDetailActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
								.getWindowToken(), 2);
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e("KDActivity", "hideInputManager Catch error,skip it!", e);
		}
	}
}
