package net.calririo.entities;

/**
 * 未读评论/赞所针对的成长记录（未读消息的 note 对象，由 Gson 生成）：nid 记录号、userId 作者、content 文字、pic 首图
 */
public class NoteEntity {

	private String nid;
	private String userId;
	private String content;
	private String pic;

	public String getNid() {
		return nid;
	}

	public String getUserId() {
		return userId;
	}

	public String getContent() {
		return content;
	}

	public String getPic() {
		return pic;
	}
}
