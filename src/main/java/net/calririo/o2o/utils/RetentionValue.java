package net.calririo.o2o.utils;

/**
 * 供应用过程中保持和传递值
 */

public class RetentionValue {
	
	/**
	 * 保存的城市
	 * 
	 */
	public static int SAVE_CITY = 0;
	
	

	
}
