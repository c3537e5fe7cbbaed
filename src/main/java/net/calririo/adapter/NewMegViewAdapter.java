/*
 * Fills each new-message row from a NewMegEntity through CommonAdapter's convert callback, using
 * the holder's chained setters for text and images. A picture URL chooses between a picture layout
 * and a text layout, and a like marker is shown under its own condition.
 */
package net.calririo.adapter;

import android.content.Context;
import android.view.View;

import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.NewMegEntity;

public class NewMegViewAdapter extends CommonAdapter<NewMegEntity> {
	public NewMegViewAdapter(Context context, List<NewMegEntity> datas,
			int layoutId) {
		super(context, datas, layoutId);

	}

	@Override
	public void convert(ViewHolder holder, NewMegEntity item) {
		// A null item leaves the row's views untouched.
		if(item!=null){
			holder.setText(R.id.tv_name, item.getName())
			      .setText(R.id.tv_time, item.getTime())
			      .setImage(R.id.iv_user_img, item.getHeadUrl());
			      
			String url=item.getNePic();
			// With a non-empty picture URL the image is shown, iv_content is blanked and
			// tv_content appears only for non-empty content; with a null or empty URL the image is
			// hidden, iv_content gets getNeContent and tv_content is always shown, even when
			// empty.
			if(url!=null && !"".equals(url)){
				holder.getView(R.id.iv_content_img).setVisibility(View.VISIBLE);
				holder.setImage(R.id.iv_content_img, url);
				holder.setText(R.id.iv_content, "");
				if(item.getContent() == null || item.getContent().equals("")){
					holder.getView(R.id.tv_content).setVisibility(View.GONE);
				}else{
					holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_content, item.getContent());
				}
			}else{
				holder.getView(R.id.iv_content_img).setVisibility(View.GONE);
				holder.setText(R.id.iv_content, item.getNeContent());
				holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
				holder.setText(R.id.tv_content, item.getContent());
			}
			
			// The marker appears only when getIsZan() is 1 and nullContent() is true; any other
			// combination hides it.
			if(item.getIsZan()==1 && item.nullContent()){
				holder.getView(R.id.iv_like_tag).setVisibility(View.VISIBLE);
			}else{
				holder.getView(R.id.iv_like_tag).setVisibility(View.GONE);
			}
		}
	}

}
