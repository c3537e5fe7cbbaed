/*
 * Shows a baby's or teacher's growth-record timeline by passing every constructor argument
 * unchanged to Baby_time_lineAdapter, adding no behaviour of its own.
 */
package net.calririo.adapter;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

import net.calririo.entities.GrowthRecordEntity;

/**
 * 成长记录列表（宝宝、老师的时间线）：与Baby_time_lineAdapter相同
 */
public class GrowupAdapter extends Baby_time_lineAdapter {

	public GrowupAdapter(Context context, ListView listView, boolean isLookBabyRecord,
			Object babyEntity, List<GrowthRecordEntity> recordList) {
		super(context, listView, isLookBabyRecord, babyEntity, recordList);
	}
}
