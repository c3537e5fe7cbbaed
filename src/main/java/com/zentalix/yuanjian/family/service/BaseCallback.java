/*
 * Common error hook for all service callbacks; receives an integer error code.
 */
package com.zentalix.yuanjian.family.service;

public interface BaseCallback {
	void onError(int errnum);
}
