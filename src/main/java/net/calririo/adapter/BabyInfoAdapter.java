/*
 * Lists a family's children exactly as FamilyInfoAdapter does, passing the list through unchanged.
 */
package net.calririo.adapter;

import android.content.Context;

import java.util.List;

import net.calririo.entities.StudentInfoEntity;

/**
 * 家庭资料页的宝宝列表：头像加姓名，与FamilyInfoAdapter相同
 */
public class BabyInfoAdapter extends FamilyInfoAdapter {

	public BabyInfoAdapter(Context context, List<StudentInfoEntity> babyList) {
		super(context, babyList);
	}
}
