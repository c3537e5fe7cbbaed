package net.calririo.o2o.utils;

/**
 * Splits on every comma, so "100,200,300" gives three elements. Trailing empty fields are dropped
 * by String.split, and null input throws.
 */
public class Conversion {
	
	/**
	 * 将传入的字符串转换为字符串数组
	 * i.e将（100,200,300）转换为{100,200,300}
	 * @param str 传入的字符串
	 * @return 返回转换后的字符串数组
	 */
	public static String[] stringToArray(String str){
		return str.split(",");
	}

}
