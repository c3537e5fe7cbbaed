package net.calririo.db;

import java.util.List;

import net.calririo.entities.CommentEntity;

/**
 * 评论对应的回复的数据接口
 */
public interface ICommentDao {
	/**
	 * 批量保存评论对应的回复的数据到数据库
	 * 
	 * @param recordid
	 *            评论ID
	 * @param commentList
	 *            评论对应的回复集合
	 * @return 成功：true 失败：false
	 */
	boolean saveCommentList(String recordid, List<CommentEntity> commentList);

	/**
	 * 根据评论ID删除相应的回复的数据
	 * 
	 * @param recordid
	 *            评论ID
	 * @return 成功：true 失败：false
	 */
	boolean deleteCommentListByRecordId(String recordid);
}
