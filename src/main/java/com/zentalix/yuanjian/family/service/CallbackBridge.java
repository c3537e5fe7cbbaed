/*
 * Stores one callback of type T for subclasses; onError forwards the code directly to it, so a
 * callback must be set first.
 */
package com.zentalix.yuanjian.family.service;

public abstract class CallbackBridge<T extends BaseCallback> {
	protected T callback;

	protected void onError(int errcode) {
		callback.onError(errcode);
	}

	public T getCallback() {
		return callback;
	}

	public void setCallback(T callback) {
		this.callback = callback;
	}

}
