package net.calririo.db;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.AddressBookGroupEntity;

/**
 * 通信录父节点数据接口
 */
public interface IAddressBookGroupDao {
	/**
	 * 批量保存通信录父节点数据
	 * 
	 * @param uid
	 *            当前登录用户的ID
	 * @param groupList
	 *            通信录父节点数据集合
	 * @param ptype
	 *            0:老师 1:家长
	 * @return 成功：true 失败：false
	 */
	public boolean saveAddressBookGroupList(String uid,
			List<AddressBookGroupEntity> groupList, int ptype);

	/**
	 * 获取对应用户的所有父节点数据
	 * 
	 * @param uid
	 *            当前登录用户的ID
	 * @param ptype
	 *            0:老师 1:家长
	 * @return 父节点数据集合
	 */
	public ArrayList<AddressBookGroupEntity> getAddressBookGroupList(
			String uid, int ptype);

	/**
	 * 根据用户ID，分组ID获取对应的父节点数据
	 * 
	 * @param uid
	 *            当前登录用户的ID
	 * @param ptype
	 *            0:老师 1:家长
	 * @param groupid
	 *            父节点ID
	 * @return
	 */
	public AddressBookGroupEntity getAddressBookGroupEntity(String uid,
			int ptype, int groupid);

	/**
	 * 根据用户ID删除所有父节点数据
	 * 
	 * @param uid
	 *            当前登录用户的ID
	 * @param ptype
	 *            0:老师 1:家长
	 * @return 成功：true 失败：false
	 */
	public boolean deleteAddressBookGroupListByUid(String uid,int ptype);
}
