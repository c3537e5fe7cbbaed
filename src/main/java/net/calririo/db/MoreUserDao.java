package net.calririo.db;

import java.util.ArrayList;

import net.calririo.entities.MoreUser;

/**多用户登录接口
 * 
 *
 */
public  interface MoreUserDao {
	/**获取登录用户列表
	 * 
	 * @return
	 */
	public ArrayList<MoreUser> getUerList();
	
	/**保存用户信息
	 * 
	 * @param user
	 */
	public void saveUser(MoreUser user);
	
	/**删除用户
	 * 
	 * @param UserName
	 */
	public void delUser(String UserName);
	

 

}
