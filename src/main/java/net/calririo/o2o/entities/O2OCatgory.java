package net.calririo.o2o.entities;

/** O2O 服务大类别 */
public class O2OCatgory {
	private int classId;
	private int parentId;
	private String className;

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
