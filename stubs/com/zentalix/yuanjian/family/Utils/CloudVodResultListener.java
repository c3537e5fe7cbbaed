// Stand-in for the camera SDK demo's cloud-recording result listener (not served): reports like RealPlayResultListener.
package com.zentalix.yuanjian.family.Utils;

public class CloudVodResultListener extends RealPlayResultListener {
	public CloudVodResultListener(PlayVideoUtil util) {
		super(util);
	}
}
