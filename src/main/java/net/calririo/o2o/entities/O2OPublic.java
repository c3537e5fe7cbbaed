package net.calririo.o2o.entities;

/** 筛选弹窗中的一项（类别或服务方式） */
public class O2OPublic {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
