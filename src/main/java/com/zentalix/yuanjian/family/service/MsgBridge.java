/*
 * Holds a single registered BaseCallback and exposes it as whichever specific callback interface
 * it implements. Each getExisting method casts the stored callback once and caches the result, so
 * one object implementing several interfaces can serve every message type. Replacing the callback
 * clears all caches so the next lookup casts the new object.
 */
package com.zentalix.yuanjian.family.service;

public class MsgBridge extends CallbackBridge<BaseCallback> {
	private LoginCallback myLoginCallback;
	private MainCallback myMainCallback;
	private CameraInfoCallback cameraInfoCallback;


	/**
	 * A failed cast leaves the cache null, so the cast is retried on every call until a matching
	 * callback is set.
	 */
	public LoginCallback getExistingLoginCallback() {
		if (myLoginCallback == null) {
			myLoginCallback = getLoginCallback();
		}
		return myLoginCallback;
	}

	public MainCallback getExistingMainCallback() {

		if (myMainCallback == null) {
			myMainCallback = getMainCallback();
		}
		return myMainCallback;
	}

	public CameraInfoCallback getExistingCameraInfoCallback() {

		if (cameraInfoCallback == null) {
			cameraInfoCallback = getCameraInfoCallback();
		}
		return cameraInfoCallback;
	}

	/**
	 * A ClassCastException is caught and turned into null, so a callback lacking this interface is
	 * simply skipped by MsgService.
	 */
	private LoginCallback getLoginCallback() {
		LoginCallback lc = null;
		if (callback != null) {
			try {
				lc = (LoginCallback) callback;
			} catch (Exception e) {
				lc = null;
			}
		}
		return lc;
	}

	private MainCallback getMainCallback() {
		MainCallback cb = null;
		if (callback != null) {
			try {
				cb = (MainCallback) callback;
			} catch (Exception e) {
				cb = null;
			}
		}
		return cb;
	}

	private CameraInfoCallback getCameraInfoCallback() {
		CameraInfoCallback cif = null;
		if (callback != null) {
			try {
				cif = (CameraInfoCallback) callback;
			} catch (Exception e) {
				cif = null;
			}
		}
		return cif;
	}

	/**
	 * Clearing the caches here stops a previously cast callback from receiving messages after it
	 * has been replaced or removed.
	 */
	@Override
	public void setCallback(BaseCallback callback) {
		super.setCallback(callback);
		myLoginCallback = null;
		myMainCallback = null;
		cameraInfoCallback = null;
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseCallback> T getMyCallback(Class<T> clazz) {
		return (callback != null ? (T) callback : null);
	}

}
