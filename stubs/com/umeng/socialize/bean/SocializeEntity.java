// Stand-in for the Umeng share SDK (not served): the shared entity of a share service (its descriptor).
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
