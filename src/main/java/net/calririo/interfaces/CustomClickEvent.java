/*
 * Holds two callback interfaces: ItemClickListener reports a clicked value with or without its
 * position, ClickListener only a position.
 */
package net.calririo.interfaces;

public class CustomClickEvent {
	
	public static interface ItemClickListener{
		/**
		 * 点击暴露的接口
		 */
		public void actionItemClick(Object value);
		
		/**
		 * 点击暴露的接口（带位置）
		 */
		public void actionItemClick(Object value,int position);
	}

	public static interface ClickListener{
		/**
		 * 点击暴露的接口
		 */
		public void actionClick(int position);
	}

}
