package net.calririo.db;

import net.calririo.entities.ExpandEntity;

/**
 * 成长记录附表数据接口
 */
public interface IExpandDao {
	/**
	 * 根据成长记录ID获取对应的附表数据
	 * 
	 * @param recordid
	 *            成长记录ID
	 * @return 附表数据
	 */
	ExpandEntity getExpandEntity(String recordid);

	/**
	 * 保存成长记录附表数据到数据库
	 * 
	 * @param expandEntity
	 *            成长记录附表数据
	 * @return 成功：true 失败：false
	 */
	boolean saveExpandEntity(ExpandEntity expandEntity);

	/**
	 * 根据成长记录ID删除对应附表记录
	 * 
	 * @param recordid
	 *            成长记录ID
	 * @return 成功：true 失败：false
	 */
	boolean deleteExpandEntity(String recordid);
}
