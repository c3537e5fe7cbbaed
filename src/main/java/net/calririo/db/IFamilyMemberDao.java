package net.calririo.db;

import java.util.ArrayList;

import net.calririo.entities.FamilyMemberEntity;

/**
 * 家人信息接口
 */
public interface IFamilyMemberDao {
	/**
	 * 保存家人信息到数据库
	 * 
	 * @param familyMemberEntity
	 *            家人信息
	 * @return 成功：true 失败：false
	 */
	public boolean addOneFamilyMember(FamilyMemberEntity familyMemberEntity);

	/**
	 * 根据用户ID获取对应的家人信息集合
	 * 
	 * @param loginuid
	 *            当前登录用户的ID
	 * @return 家人信息集合
	 */
	public ArrayList<FamilyMemberEntity> getFamilyMemberList(String loginuid);
}
