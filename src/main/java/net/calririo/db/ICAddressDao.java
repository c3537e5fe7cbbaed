package net.calririo.db;

import java.util.ArrayList;

import net.calririo.entities.Join_CAddressEntity;

/**
 * 发送人默认地址数据接口
 */
public interface ICAddressDao {
	/**
	 * 保存地址到数据库
	 * 
	 * @param entity
	 *            地址信息
	 */
	void saveCaddress(Join_CAddressEntity entity);

	/**
	 * 根据用户ID获取所有地址信息
	 * 
	 * @param uid
	 *            当前登录用户的ID
	 * @return 地址集合
	 */
	public ArrayList<Join_CAddressEntity> getAddressList(String uid);

	/**
	 * 根据用户ID获取所有地址信息
	 * 
	 * @param c_uid
	 *            当前登录用户的ID
	 * @return 地址集合
	 */
	public ArrayList<Join_CAddressEntity> getAddress(String c_uid);
}
