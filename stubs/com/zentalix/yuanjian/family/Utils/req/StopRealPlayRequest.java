// Stand-in for the camera SDK's request bean for stopping the live stream (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class StopRealPlayRequest extends BaseRequest {
}
