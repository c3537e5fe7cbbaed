// Stand-in for the camera SDK's request bean for logging out (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class LogoutRequest extends BaseRequest {
}
