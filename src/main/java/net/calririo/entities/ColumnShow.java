/*
 * Groups two sets of integer values for home-page columns. Msg holds note, cook, attend, weekplan
 * and news, and Mine holds timeline, photo, video and activity. Both references start null until a
 * caller sets them.
 */
package net.calririo.entities;

import java.io.Serializable;

/**
 * 首页栏目其他功能
 * */
public class ColumnShow implements Serializable{
	private static final long serialVersionUID = 6889349971557259735L;
	private Msg msg;
	private Mine mine;

	/**
	 * Msg is an inner, non-static class, so creating one needs an enclosing ColumnShow instance,
	 * as in columnShow.new Msg().
	 */
	public class Msg{
		private int note;
		private int cook;
		private int attend;
		private int weekplan;
		private int news;
		public int getNote() {
			return note;
		}
		public void setNote(int note) {
			this.note = note;
		}
		public int getCook() {
			return cook;
		}
		public void setCook(int cook) {
			this.cook = cook;
		}
		public int getAttend() {
			return attend;
		}
		public void setAttend(int attend) {
			this.attend = attend;
		}
		public int getWeekplan() {
			return weekplan;
		}
		public void setWeekplan(int weekplan) {
			this.weekplan = weekplan;
		}
		public int getNews() {
			return news;
		}
		public void setNews(int news) {
			this.news = news;
		}
		
	}

	/**
	 * Same construction rule as Msg: an instance needs an enclosing ColumnShow.
	 */
	public class Mine{
		private int timeline;
		private int photo;
		private int video;
		private int activity;
		/**
		 * The accessors are spelled TimeLine while the field is timeline, so the bean property
		 * name is timeLine and does not match the field name.
		 */
		public int getTimeLine() {
			return timeline;
		}
		public void setTimeLine(int timeLine) {
			this.timeline = timeLine;
		}
		public int getPhoto() {
			return photo;
		}
		public void setPhoto(int photo) {
			this.photo = photo;
		}
		public int getVideo() {
			return video;
		}
		public void setVideo(int video) {
			this.video = video;
		}
		public int getActivity() {
			return activity;
		}
		public void setActivity(int activity) {
			this.activity = activity;
		}
	}
	public Msg getMsg() {
		return msg;
	}
	public void setMsg(Msg msg) {
		this.msg = msg;
	}
	public Mine getMine() {
		return mine;
	}
	public void setMine(Mine mine) {
		this.mine = mine;
	}
	
}
