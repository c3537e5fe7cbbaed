/*
 * Starts and stops one video stream for a screen. init records the activity, surface, stream type
 * and callback, then builds a live, VOD or cloud request and hands it to PersonManager with a
 * result listener. stopPlay sends the matching stop call and releases the audio player. The stop
 * call is chosen from the stream type saved by init, which is REALPLAY until init runs.
 */
package com.zentalix.yuanjian.family.Utils;

import android.app.Activity;

import com.zentalix.yuanjian.family.Utils.gl2.VideoGlSurfaceView;
import com.zentalix.yuanjian.family.Utils.req.CloudVodFileRequest;
import com.zentalix.yuanjian.family.Utils.req.InitStreamParams;
import com.zentalix.yuanjian.family.Utils.req.RealStreamRequest;
import com.zentalix.yuanjian.family.Utils.req.StartVodPlayRequest;

public class PlayVideoUtil {
    public interface CallBackInterface {
        void callBack(int errorCode);

        void callBackProgress(String nodeId, int progress);
    }

    /**
     * Static, so every stream shares these two callback objects.
     */
    private static final TGClientSDK.DecCallBack decCallBack = new PlayDecCallBack();

    private static final TGClientSDK.YuvCallBack yuvCallBack = new PlayYuvCallBack();

    private static PlayVideoUtil instance = null;
    /**
     * Static, so the player and surface persist across init calls; stopPlay stops the player and
     * drops it.
     */
    static AudioPlayer audioPlayer;
    public static int volume;
    public static int maxVolume;
    static VideoGlSurfaceView surfaceView;
    private Activity activity;
    private Constants.PlayType playType = Constants.PlayType.REALPLAY;

    /**
     * Bound to this object, and because there is one instance, notifications for every stream
     * reach it.
     */
    private TGClientSDK.TGNotify notifyCallBack = new PlayNotifyCallBack(this);

    CallBackInterface callBackListener;

    //音量开关
    static boolean voiceEnabled = true;

    private PlayVideoUtil() {

    }

    /**
     * PersonManager's VOD start passes its own stored login handle to the SDK, not the one copied
     * here. Long.parseLong throws NumberFormatException on a null or non-numeric id, before any
     * task is queued.
     */
    private void startVodPlay(InitStreamParams params) {
        StartVodPlayRequest request = new StartVodPlayRequest();
        request.setLoginHandle(params.getLoginHandle());
        request.setChnID(params.getCid());
        request.setLlIpcId(Long.parseLong(params.getIpcId()));
        request.setRecordType(params.getRecordType());
        request.setStartTime(params.getStartTime());
        request.setEndTime(params.getEndTime());
        request.setDecCB(decCallBack);
        request.setYuvCB(yuvCallBack);
        request.setNofityCB(notifyCallBack);
        request.setContext(0);
        PersonManager.getPersonManager().doStartVodPlay(request, new VodPlayResultListener(this));

    }

    /**
     * Overwrites the state of any earlier stream, including the static surface.
     */
    private void setupStream(InitStreamParams params, CallBackInterface callBack) {
        activity = params.getActivity();
        surfaceView = (VideoGlSurfaceView) params.getSurface();
        playType = params.getStreamType();
        callBackListener = callBack;
    }

    private void startRealPlay(RealStreamRequest params) {
        PersonManager.getPersonManager().doPlayRealStream(params, new RealPlayResultListener(this));

    }

    private void startCloudVod(InitStreamParams params) {
        CloudVodFileRequest request = new CloudVodFileRequest();
        request.setIpcId(Long.parseLong(params.getIpcId()));
        request.setFileId(params.getFileId());
        request.setDecCB(decCallBack); // 解码回调函数接口
        request.setYuvCB(yuvCallBack); // yuv数据回调函数接口
        request.setNofityCB(notifyCallBack);// 通知回调函数接口
        request.setHwnd(0);
        request.setContext(0);
        PersonManager.getPersonManager().doCloudVodFile(request, new CloudVodResultListener(this));

    }


    /**
     * The login handle taken from params is the one PersonManager passes to the SDK for a live
     * start.
     */
    private void startRealStream(InitStreamParams params) {
        RealStreamRequest request = new RealStreamRequest();
        request.setLoginHandle(params.getLoginHandle());
        request.setIpcNid(Long.parseLong(params.getIpcId()));
        request.setChanleId(params.getCid());
        request.setDecCallback(decCallBack);
        request.setYucCallback(yuvCallBack);
        request.setNofityCB(notifyCallBack);
        request.setContext(0);
        startRealPlay(request);
    }

    /**
     * Locks on every call and returns the same object after the first.
     */
    public static PlayVideoUtil getInstance() {
        synchronized (PlayVideoUtil.class) {
            if (instance == null)
                instance = new PlayVideoUtil();
            return instance;
        }
    }

    public boolean getVoiceStatus() {
        return voiceEnabled;
    }

    public void init(InitStreamParams params, CallBackInterface callBack, Constants.PlayType type) {

        setupStream(params, callBack);

        // Branches on the type argument, while stopPlay uses the stream type copied from params,
        // so the two must match for stopPlay to stop what init started. Any other type starts a
        // live stream, and a null type throws NullPointerException.
        switch (type) {
            case REALPLAY:
            default:
                startRealStream(params);
                break;
            case VODPLAY:
                startVodPlay(params);
                break;
            case CLOUDPLAY:
                startCloudVod(params);
                break;
        }

    }

    /**
     * The stop tasks read no request fields and skip a null listener, so both are passed as null.
     * This returns true before the queued stop has run.
     */
    public boolean stopPlay() {
        switch (playType) {
            case REALPLAY:
                PersonManager.getPersonManager().doStopRealStream(null, null);
                break;
            case VODPLAY:
                PersonManager.getPersonManager().doStopVodPlay(null, null);
                break;
            case CLOUDPLAY:
                PersonManager.getPersonManager().doStopCloudVod(null, null);
                break;
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        return true;
    }

    /**
     * Turning sound off stops the player but keeps it. Turning sound on only sets the flag, which
     * is static and so shared by all streams.
     */
    public void toggleSoundSwitcher(boolean isOpen) {
        voiceEnabled = isOpen;
        if (!voiceEnabled && audioPlayer != null)
            audioPlayer.stop();
    }
}
