// Stand-in for the camera SDK demo's playback (VOD) result listener (not served): reports like RealPlayResultListener.
package com.zentalix.yuanjian.family.Utils;

public class VodPlayResultListener extends RealPlayResultListener {
	public VodPlayResultListener(PlayVideoUtil util) {
		super(util);
	}
}
