// Stand-in for the camera SDK demo's decode callback (not served): sends the stream's decoded audio to PlayVideoUtil's AudioPlayer while the sound is on.
package com.zentalix.yuanjian.family.Utils;

public class PlayDecCallBack implements TGClientSDK.DecCallBack {
	@Override
	public void onAudio(int playHandle, byte[] pcm, int len) {
		if (!PlayVideoUtil.voiceEnabled) {
			return;
		}
		if (PlayVideoUtil.audioPlayer == null) {
			PlayVideoUtil.audioPlayer = new AudioPlayer();
		}
		PlayVideoUtil.audioPlayer.write(pcm, len);
	}
}
