package net.calririo.db;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.GrowthRecordEntity;

/**
 * 成长记录数据接口
 * 
 * 
 */
public interface IGrowthRecordDao {
	/**
	 * 批量保存成长记录数据到数据库
	 * 
	 * @param loginuid
	 *            当前登录用户的ID
	 * @param growthRecordList
	 *            成长记录数据集合
	 * @return 成功：true 失败：false
	 */
	boolean saveGrowthRecordList(String loginuid, List<GrowthRecordEntity> growthRecordList, String schoolid, String classid,boolean isclear);

	/**
	 * 根据用户ID获取对应成长记录数据
	 * 
	 * @param loginuid
	 *            当前登录用户ID
	 * @return 成长记录数据
	 */
	ArrayList<GrowthRecordEntity> getGrowthRecordList(String loginuid, String schoolid, String classid);

	/**
	 * 清除成长记录数据
	 * 
	 * @param loginuid
	 *            用户ID
	 * @return 成功：true 失败：false
	 */
	boolean deleteGrowthRecordListByLoginuid(String loginuid);
	
	/**
	 * 保存一条成长记录
	 * @param loginuid 当前登录用户ID
	 * @param growthRecord 成长记录
	 * @return
	 */
	public boolean addGrowthRecord(String loginuid,GrowthRecordEntity growthRecord);
	/**
	 * 更新某一条成长记录
	 * @param type
	 * @param loginuid
	 * @param growthRecord
	 * @return
	 */
	public boolean updateGrowthRecord(int type,String loginuid,GrowthRecordEntity growthRecord);
	
	/**
	 * 删除某一条成长记录
	 * @param loginuid
	 * @param recordid
	 * @return
	 */
	public boolean deleteOneGrowthRecord(String loginuid,String recordid);
}
