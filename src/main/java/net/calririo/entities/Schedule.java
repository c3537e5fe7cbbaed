/*
 * Serializable value holder pairing a list of content strings with a ct string, filled either
 * through the two-argument constructor or the setters; it does no parsing.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 日程
 *
 */
public class Schedule implements Serializable{
	private static final long serialVersionUID = 4211400389556960469L;
	
	private List<String> content;
	private String ct;
	
	public List<String> getContent() {
		return content;
	}
	public void setContent(List<String> content) {
		this.content = content;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public Schedule(List<String> content, String ct) {
		super();
		this.content = content;
		this.ct = ct;
	}
	public Schedule() {
		super();
	}
	
}
