/*
 * Lists the other parent of the one being viewed, taken from the family map.
 */
package net.calririo.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

import net.calririo.entities.StudentInfoEntity;

/**
 * 家庭资料页的家长列表：正在看爸爸(1)时列出妈妈，正在看妈妈(2)时列出爸爸
 */
public class ParentInfoAdapter extends FamilyInfoAdapter {

	public ParentInfoAdapter(Context context, Map<String, List<StudentInfoEntity>> familyInfoMap,
			int lookingParent) {
		// lookingParent 1 picks the "mother" list; any other value, such as 2, picks "father".
		super(context, familyInfoMap.get(lookingParent == 1 ? "mother" : "father"));
	}
}
