package net.calririo.db;

import java.util.List;

import net.calririo.entities.ZanEntity;

/**
 * 点赞用数据接口
 * 
 */
public interface IZanDao {
	/**
	 * 批量保存点赞的数据到数据库
	 * 
	 * @param recordid
	 *            评论ID
	 * @param zanList
	 *            点赞数据集合
	 * @return 成功：true 失败：false
	 */
	boolean saveZanList(String recordid, List<ZanEntity> zanList);

	/**
	 * 根据评论ID删除相应的点赞数据
	 * 
	 * @param recordid
	 *            评论ID
	 * @return 成功：true 失败：false
	 */
	boolean deleteZanListByRecordId(String recordid);
}
