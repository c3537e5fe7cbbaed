/*
 * Plain holder for a group or role entry with selected, sms and top values. Its roles list holds
 * child entries of the same type, so entries can nest into a tree.
 */
package net.calririo.entities;

import java.util.List;

public class WriteRole {
	/**
	 * GrpId and GrpType start with a capital letter, so their setters assign them without this
	 * despite the lower-case parameter names.
	 */
	private String GrpId;
	private String GrpType;
	private String imgs;
	private String groupName;
	private String senMsg;
	private String uids;
	private List<WriteRole> roles;
	private int sms;
	private int top;
	private boolean selected;

	public String getGrpType() {
		return GrpType;
	}

	public void setGrpType(String grpType) {
		GrpType = grpType;
	}

	public String getGrpId() {
		return GrpId;
	}

	public void setGrpId(String grpId) {
		GrpId = grpId;
	}

	public List<WriteRole> getRoles() {
		return roles;
	}

	public void setRoles(List<WriteRole> roles) {
		this.roles = roles;
	}

	public int getSms() {
		return sms;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSenMsg() {
		return senMsg;
	}

	public void setSenMsg(String senMsg) {
		this.senMsg = senMsg;
	}

	public String getUids() {
		return uids;
	}

	public void setUids(String uids) {
		this.uids = uids;
	}
}
