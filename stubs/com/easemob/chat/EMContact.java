// Stand-in for the Easemob chat SDK (not served): a chat party (user or group).
package com.easemob.chat;

public class EMContact {
	protected String username;

	public EMContact(String username) {
		this.username = username;
	}
}
