/*
 * Declares the login-click entry point; MsgService implements it by attaching its SDK message
 * callback to the request before logging in.
 */
package com.zentalix.yuanjian.family.service;

import com.zentalix.yuanjian.family.Utils.PDialogListener;
import com.zentalix.yuanjian.family.Utils.req.LoginRequest;

public interface LoginListeners {
	
	abstract void onLoginClick(LoginRequest loginRequest,PDialogListener dialoglistener);

}
