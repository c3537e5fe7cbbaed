package net.calririo.db;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.UserEntity;

/**
 * 成长记录相应的用户数据接口
 * 
 */
public interface IUserDao {
	/**
	 * 批量保存用户数据到数据库
	 * 
	 * @param userList
	 *            用户数据集合
	 * @return 成功：true 失败：false
	 */
	public boolean saveUserEntityList(List<UserEntity> userList);

	/**
	 * 获取所有用户的数据
	 * 
	 * @return 用户数据集合
	 */
	public ArrayList<UserEntity> getUserEntityList();

	/**
	 * 根据用户ID和用户类型获取对应的用户数据
	 * 
	 * @param uid
	 *            用户ID
	 * @param ptype
	 *            用户类型
	 * @return 用户数据
	 */
	public UserEntity getUserEntityByUidPtype(String uid, String ptype);
	
	/**
	 * Saves a single user. GrowthRecordDao calls it for each record's sender and combines its
	 * result with the other saves.
	 */
	public boolean addUserEntity(UserEntity entity);
}
