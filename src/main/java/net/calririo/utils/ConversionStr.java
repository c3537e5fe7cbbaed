/*
 * Static helpers that convert values to display or storage strings and back. They map a weekday
 * number to a Chinese weekday label, join a list of image paths with commas, split such a string
 * back into a list without duplicates, and turn role lists into Gson JSON. The methods share no
 * state and can be called in any order.
 */
package net.calririo.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.CookEntity;
import net.calririo.entities.CourseRole;
import net.calririo.entities.WriteRole;

public class ConversionStr {
	
	/**
	 * 将星期数字转换成相应的星期
	 * 
	 * @param dayOfWeek
	 *            星期数的int值
	 * @return String 星期值
	 **/
	
	public static String getWeek(int dayOfWeek) {
		String week = "";
		// 1 maps to Sunday and 2 to 6 map to Monday to Friday. Every other value, including 7, 0
		// or a negative number, falls to the last branch and gives Saturday. Each label keeps two
		// leading spaces.
		if (dayOfWeek == 1) {
			week = "  星期日";
		} else if (dayOfWeek == 2) {
			week = "  星期一";
		} else if (dayOfWeek == 3) {
			week = "  星期二";
		} else if (dayOfWeek == 4) {
			week = "  星期三";
		} else if (dayOfWeek == 5) {
			week = "  星期四";
		} else if (dayOfWeek == 6) {
			week = "  星期五";
		} else {
			week = "  星期六";
		}

		return week;
	}

	/**
	 * 将一个list集合的图片地址装换成String
	 * 
	 * @param strList
	 * @return String multString
	 */
	public static String getImgs(List<String> strList) {
		String resultStr = "";
		if (strList != null && strList.size() > 0) {
			for (int i = 0; i < strList.size(); i++) {
				resultStr += strList.get(i) + ",";
			}
			// Drops the trailing comma the loop leaves, so [a, b] builds "a,b," and returns "a,b".
			// A null or empty list skips this step.
			resultStr = resultStr.substring(0, resultStr.length() - 1);
		}
		return resultStr;
	}

	/**
	 * 将WriteRole 转成json写入
	 * 
	 * @param write
	 * @return String multString
	 */
	public static String convertListToJson(WriteRole write) {
		String json = "";
		if (write != null) {
			List<WriteRole> roles = write.getRoles();
			// getRoles() must return a non-null list, because size() is called on it. An empty
			// list returns "" and not "[]".
			if (roles.size() > 0) {
				Gson gson = new Gson();
				json = gson.toJson(write.getRoles());
			}
		}
		return json;
	}

	/**
	 * 将courseRole 转成json 写入
	 */
	public static String convertListToJson(CourseRole courseRole) {
		String json = "";
		if (courseRole != null) {
			List<CookEntity> parameterList = courseRole.getParameterList();
			if (parameterList.size() > 0) {
				Gson gson = new Gson();
				json = gson.toJson(courseRole.getParameterList());

			}
		}
		return json;

	}

	/**
	 * 转换成不重复图片集合
	 * 
	 * @param str
	 * @return
	 */
	public static List<String> getStringList(String str) {
		// Keeps the first occurrence of each piece in its original order, so "a,b,a" gives [a, b].
		// str must be non-null.
		String[] imageArray = str.split(",");
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < imageArray.length; i++) {
			if (!images.contains(imageArray[i])) {
				images.add(imageArray[i]);
			}
		}
		return images;
	}
}
