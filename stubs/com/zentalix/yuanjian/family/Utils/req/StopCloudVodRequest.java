// Stand-in for the camera SDK's request bean for stopping a cloud recording playback (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class StopCloudVodRequest extends BaseRequest {
}
