/*
 * Base for screens that talk to MsgService. It binds the service in onCreate and unbinds it in
 * onDestroy. While bound, the service's callback is set to the subclass's getCallback result when
 * the screen resumes and removed when it pauses. Subclasses supply getCallback and may override
 * setLoginListener to receive the service once it is connected.
 */
package net.calririo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.zentalix.yuanjian.family.Utils.PDialogListener;
import com.zentalix.yuanjian.family.service.BaseCallback;
import com.zentalix.yuanjian.family.service.LoginListeners;
import com.zentalix.yuanjian.family.service.MsgService;

import net.calririo.common.LoadingTipView;

/**
 * 同观视频页面的基类：绑定 MsgService，把页面的回调交给它，并把它作为登录监听交给页面
 */
public abstract class TGBaseActivity extends PortraitBaseActivity {
	protected MsgService mMsgService;
	protected PDialogListener pDialogListener;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Binding can finish after onResume has already run, so the callback is also set here
			// and not only in onResume.
			mMsgService = ((MsgService.MyBinder) service).getService();
			mMsgService.setCallback(getCallback());
			setLoginListener(mMsgService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMsgService = null;
		}
	};

	/** 同观服务的消息回调给当前页面的哪个回调 */
	public abstract BaseCallback getCallback();

	/** 服务绑定后交给页面的登录监听 */
	protected void setLoginListener(LoginListeners listener) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, MsgService.class), mConnection, BIND_AUTO_CREATE);
	}

	// 服务只有一个回调：在前台的页面接收
	@Override
	protected void onResume() {
		super.onResume();
		if (mMsgService != null) {
			mMsgService.setCallback(getCallback());
		}
	}

	@Override
	protected void onPause() {
		if (mMsgService != null) {
			// Removing the callback on pause keeps service messages from reaching a screen that is
			// no longer in front.
			mMsgService.removeCallback(getCallback());
		}
		super.onPause();
	}

	/**
	 * Closes the dialog behind pDialogListener when one is set, and always closes the shared
	 * loading tip.
	 */
	protected void dismissDialog() {
		if (pDialogListener != null) {
			pDialogListener.dismissPD();
		}
		LoadingTipView.dismiss(this);
	}

	@Override
	protected void onDestroy() {
		unbindService(mConnection);
		super.onDestroy();
	}
}
