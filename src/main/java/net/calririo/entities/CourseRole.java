/*
 * Plain holder of two strings, imgs and cook, and a list of CookEntity parameters, all null at
 * start; unlike the other entities it does not implement Serializable.
 */
package net.calririo.entities;

import java.util.List;

public class CourseRole {
	private String imgs;

	private String cook;
	private List<CookEntity> parameterList;

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getCook() {
		return cook;
	}

	public void setCook(String cook) {
		this.cook = cook;
	}

	public List<CookEntity> getParameterList() {
		return parameterList;
	}

	public void setParameterList(List<CookEntity> parameterList) {
		this.parameterList = parameterList;
	}

}
