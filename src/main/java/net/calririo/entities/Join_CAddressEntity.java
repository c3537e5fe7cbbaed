/*
 * Public fields alongside getters; PCid has no getter, so read it directly.
 */
package net.calririo.entities;

/** 加入幼儿园时选择的省市区地址，PCid 为上一级地址的 Cid（省为 "0"） */
public class Join_CAddressEntity {

	public String Cid;
	public String Name;
	public String PCid;

	public String getCid() {
		return Cid;
	}

	public String getName() {
		return Name;
	}
}
