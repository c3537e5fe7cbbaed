// Stand-in for the camera SDK demo's Constants (not served): the play types PlayVideoUtil switches on.
package com.zentalix.yuanjian.family.Utils;

public class Constants {
	public enum PlayType {
		REALPLAY, VODPLAY, CLOUDPLAY
	}
}
