// Stand-in for the Easemob chat SDK (not served): a chat group.
package com.easemob.chat;

public class EMGroup extends EMContact {
	public EMGroup(String groupId) {
		super(groupId);
	}

	public String getGroupId() {
		return username;
	}
}
