// Stand-in for the camera SDK's request bean for querying a camera's information (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class GetCameraInfoRequest extends BaseRequest {
	private String nidString;

	public String getNidString() {
		return nidString;
	}
}
