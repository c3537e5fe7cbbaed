// Stand-in for the Easemob chat SDK (not served): the user's groups, in memory (a group is known once a message of it arrives).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	// 组只在内存中，无需从本地库加载
	public void loadAllGroups() {
	}

	// 没有服务器：返回已知的组
	public synchronized List<EMGroup> getGroupsFromServer() {
		return getAllGroups();
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups);
	}

	synchronized void addGroup(String groupId) {
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(groupId))
				return;
		}
		groups.add(new EMGroup(groupId));
	}

	synchronized void clear() {
		groups.clear();
	}
}
