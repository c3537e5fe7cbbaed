package net.calririo.db;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.AddressBookEntity;

/**
 * 通信录子节点数据接口
 */
public interface IAddressBookChildDao {
	/**
	 * 批量保存子节点数据到数据库
	 * 
	 * @param loginuid
	 *            当前登录用户的ID
	 * @param groupid
	 *            父节点ID
	 * @param addressBookEntityList
	 *            子节点数据集合
	 * @param ptype
	 *            用户类型：0老师 1家长
	 * @return 成功：true 失败：false
	 */
	public boolean saveAddressBookChildList(String loginuid, int groupid,
			List<AddressBookEntity> addressBookEntityList, int ptype);

	/**
	 * 根据用户ID和组ID获取对应的子节点数据集合
	 * 
	 * @param loginuid
	 *            当前登录用户的ID
	 * @param groupid
	 *            父节点ID
	 * @param ptype
	 *            用户类型：0老师 1家长
	 * @return
	 */
	public ArrayList<AddressBookEntity> getAddressBookChildList(
			String loginuid, int groupid, int ptype);

	/**
	 * 删除对应用户的对应父节点下所有子节点
	 * 
	 * @param loginuid
	 *            当前登录用户的ID
	 * @param groupid
	 *            父节点ID
	 * @param ptype
	 *            用户类型：0老师 1家长
	 * @return 成功：true 失败：false
	 */
	public boolean deleteAddressBookChildListByGroupIdUid(String loginuid,
			int groupid, int ptype);

	/**
	 * This overload takes groupid as a String. ptype follows the same 0 teacher, 1 parent
	 * convention as the int version.
	 */
	public ArrayList<AddressBookEntity> getAddressBookChildList(String loginuid,
			String groupid, int ptype);

}
