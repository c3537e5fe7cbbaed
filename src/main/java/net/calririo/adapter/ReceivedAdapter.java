/*
 * Fills a grid of growth-record recipients with avatar and name, loading each avatar
 * asynchronously through the shared image loader.
 */
package net.calririo.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.ReceivedEntity;

/**
 * 成长记录接收人宫格：头像加姓名
 */
public class ReceivedAdapter extends AbsViewHolderAdapter<ReceivedEntity> {
	/**
	 * The portrait drawable stands in while loading, for an empty URL and on failure, and loaded
	 * images are cached in memory and on disk so scrolling back does not fetch them again.
	 */
	private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.portrait).showImageOnFail(R.drawable.portrait)
			.showImageOnLoading(R.drawable.portrait).cacheInMemory(true).cacheOnDisc(true).build();

	public ReceivedAdapter(Context context, List<ReceivedEntity> receivedList) {
		super(context, R.layout.item_received_user);
		update(receivedList);
	}

	@Override
	protected void bindData(int pos, ReceivedEntity itemData) {
		ImageLoader.getInstance().displayImage(itemData.getHurl(),
				(ImageView) getViewFromHolder(R.id.received_head), mOptions);
		((TextView) getViewFromHolder(R.id.received_name)).setText(itemData.getSname());
	}
}
