// Stand-in for the camera SDK demo's YUV callback (not served): draws each decoded frame on PlayVideoUtil's surface.
package com.zentalix.yuanjian.family.Utils;

public class PlayYuvCallBack implements TGClientSDK.YuvCallBack {
	@Override
	public void onFrame(int playHandle, byte[] nv21, int width, int height) {
		if (PlayVideoUtil.surfaceView != null) {
			PlayVideoUtil.surfaceView.drawFrame(nv21, width, height);
		}
	}
}
