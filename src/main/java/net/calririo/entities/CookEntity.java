package net.calririo.entities;

import org.json.JSONObject;

/**
 * 食谱的一项：name 餐次（如早餐）、content 菜品。解析自成长记录 expand.cook 数组，发送食谱时由 Gson 原样写出
 */
public class CookEntity {

	private String name;
	private String content;

	public CookEntity(JSONObject json) {
		name = json.optString("name");
		content = json.optString("content");
	}
}
