/*
 * Getters only, so callers cannot change a category after it is built.
 */
package net.calririo.entities;

/** 宝宝学堂的一个视频分类（Gson 生成）：cid、name、bgimg 封面图 */
public class BabySchoolCategory {

	private int cid;
	private String name;
	private String bgimg;

	public int getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getBgimg() {
		return bgimg;
	}
}
