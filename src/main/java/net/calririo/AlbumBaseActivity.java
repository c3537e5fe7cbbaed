/*
 * Base for screens that show images. onCreate gets the shared ImageLoader, builds a scroll
 * listener that can pause image loading, opens two SharedPreferences files and adds the activity
 * to AbaobaoApplication.sActivityList. onResume and onPause forward to JPush. Subclasses also get
 * helpers for a custom toast, hiding the soft keyboard, token headers, API URLs and remembering
 * the last pull-to-refresh time for each tag.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.calririo.http.HttpConstants;

public class AlbumBaseActivity extends PortraitBaseActivity {
	// 图片缓存处理器
	protected ImageLoader imageLoader;
	// 图片浏览监听器
	protected PauseOnScrollListener pauseOnScrollListener;
	// 暂停加载
	protected boolean pauseOnScroll = false;
	// 快速滑动暂停加载
	protected boolean pauseOnFling = true;
	// 刷新最后的用户属性
	protected SharedPreferences sharedPreferencesRefreLoginUser;
	protected SharedPreferences preferences;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.imageLoader = ImageLoader.getInstance();
		// The flags are read only here, so changing pauseOnScroll or pauseOnFling after onCreate
		// does not affect this listener. With the defaults, loading continues during normal
		// scrolling and pauses during flings.
		this.pauseOnScrollListener = new PauseOnScrollListener(this.imageLoader, this.pauseOnScroll, this.pauseOnFling);
		this.preferences = this.getSharedPreferences("abaobao", MODE_PRIVATE);
		this.sharedPreferencesRefreLoginUser = this.getSharedPreferences(AbaobaoApplication.refreLoginUser, MODE_PRIVATE);
		AbaobaoApplication.sActivityList.add(this);
	}

	public Map<String, String> getTokenParams(){
		Map<String, String> map = new HashMap<String, String>();
		// Reads AbaobaoApplication.token at call time, so each map carries the token as it is at
		// that moment.
		map.put("Token", AbaobaoApplication.token);
		return map;
	}
	
	protected String getApiURL(String url){
		// Plain concatenation: the path is appended directly to HttpConstants.GET_API, with no
		// separator added.
		return new StringBuilder().append(HttpConstants.GET_API).append(url).toString();
	}
	
	public void show_prompt(String content) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.my_toast, (LinearLayout) findViewById(R.id.my_toast));
    	TextView text = (TextView) layout.findViewById(R.id.text);
    	text.setText(content);
    	text.setTypeface(Typeface.DEFAULT_BOLD);
    	try { 
			// One Toast is reused for each activity, and every call swaps in a newly inflated
			// view. Before Honeycomb, the earlier toast is cancelled first so that the new text
			// replaces it.
			if (toast == null) {
				toast = new Toast(AlbumBaseActivity.this.getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			} else { 
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					toast.cancel(); 
				}
				toast.setView(layout);
				toast.show(); 
			} 
    	 } catch (Exception excp) {
     		 excp.printStackTrace();
     	 }
	}
	
	@Override
	public void hideInputManager(Context ct) {
		try { 
	    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when a view in the given activity has focus. ct must be
			// an Activity: otherwise the cast throws, and the exception is caught and logged.
			if (imm.isActive()){
				if (((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))!= null &&((Activity)ct).getCurrentFocus() !=null) {
		    		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取上次刷新的数据
	 * 
	 * @param tag
	 * @return
	 */
	public String getLastRefreshDate(String tag) {
		// Returns "未知" for a tag that was never saved.
		return AlbumBaseActivity.this.sharedPreferencesRefreLoginUser.getString(tag, "未知");
	}
	
	/**
	 * 存储最后一次刷新数据
	 * 
	 * @param tag
	 */
	@SuppressLint("SimpleDateFormat") 
	public void saveCurrentRefreshDate(String tag){		
		// The stored text is the localized prefix followed by the time as month-day hour:minute,
		// so getLastRefreshDate can display it as it is.
		String currentRefreshDate = new StringBuilder()
				.append(AlbumBaseActivity.this.getString(R.string.common_pull_refresh_last_update_time))
				.append(new SimpleDateFormat("MM-dd HH:mm").format(new Date())).toString();
		SharedPreferences.Editor editorRefreLoginUser = sharedPreferencesRefreLoginUser.edit();
		editorRefreLoginUser.putString(tag, currentRefreshDate);
		// commit writes synchronously on the calling thread before returning.
		editorRefreLoginUser.commit();
	}
	
	/**
	 * 初始化下拉刷新显示方式
	 * 
	 * @param mode
	 */
	public void initPTRView(PullToRefreshBase.Mode mode, PullToRefreshBase pullToRefreshBase) {
		// 设置下拉刷新显示方式
		pullToRefreshBase.setMode(mode);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
