/*
 * Mutable role option: roleid and rolename are plain strings with matching getters and setters,
 * and neither is validated.
 */
package net.calririo.entities;

/** 加入幼儿园时选择的身份 */
public class Join_RoleEntity {

	private String roleid;
	private String rolename;

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
}
