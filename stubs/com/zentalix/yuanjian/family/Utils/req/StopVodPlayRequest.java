// Stand-in for the camera SDK's request bean for stopping a playback (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class StopVodPlayRequest extends BaseRequest {
}
