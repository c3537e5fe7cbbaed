/*
 * Binds a list of like and comment notifications to list rows, each showing the sender's avatar,
 * name and time plus a preview of the growth record involved. getView inflates or recycles a row
 * through ViewHolder, picks the sender fields by the entity's type, then hands the record to
 * loadGrowthRecord. That method chooses one of four preview modes (video, audio, picture, text)
 * and switches the row's views to match. Images go through the inherited imageLoader with the
 * display options built in the constructor, and setDataSet swaps the backing list.
 */
package net.calririo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.GrowthNewCommentZanMessageEntity;
import net.calririo.utils.Utils;

public class GrowupNewMessageAdapter extends AbbBaseAdapter {
	private static final String TAG = GrowupNewMessageAdapter.class.getSimpleName();
	/**
	 * Backing list; it may be null, in which case getCount reports zero rows.
	 */
	List<GrowthNewCommentZanMessageEntity> mNewMessageList = null;
	private Context mContext = null;

	public GrowupNewMessageAdapter(Context context, List<GrowthNewCommentZanMessageEntity> list) {
		this.mContext = context;
		this.mNewMessageList = list;
		// Fills the inherited displayImageOptions: RGB_565 uses half the memory per pixel of
		// ARGB_8888, images are stretched to the target size, and bitmaps are cached on disk but
		// not in memory.
		displayImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(false).cacheOnDisc(true).build();
	}

	public int getCount() {
		return (mNewMessageList == null) ? 0 : mNewMessageList.size();
	}

	public Object getItem(int position) {
		return (mNewMessageList == null) ? 0 : mNewMessageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grouwp_new_message_item, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);

			holder.rlTextLayout = (RelativeLayout) convertView.findViewById(R.id.rl_txt_content);
			holder.tvTextContext = (TextView) convertView.findViewById(R.id.tv_content);

			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
			holder.rlRecodeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_recod_play);
			holder.tvRecodeTime = (TextView) convertView.findViewById(R.id.tv_recode_time);
			holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video_play);

			holder.iv_like_text = (TextView) convertView
					.findViewById(R.id.iv_like_text);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Type 1 is a like: the sender comes from getFromfeedidZan and the previewed record is the
		// entity itself. Type 2 is a comment: the sender comes from getUser and the record from
		// getFromfeedidComment. Each branch sets the visibility of both tvComment and iv_like_text
		// because the row may have shown the other type before. Any other type value leaves the
		// row's views as they were.
		GrowthNewCommentZanMessageEntity entity = mNewMessageList.get(position);
		if (entity.getType() == 1) { // 点赞
			holder.tvComment.setVisibility(View.GONE);
			holder.iv_like_text.setVisibility(View.VISIBLE);
			loadHeadImg(entity.getFromfeedidZan().getHurl(), holder.ivHead);
			holder.tvName.setText(entity.getFromfeedidZan().getSname());
			holder.tvTime.setText(Utils.displayTime(entity.getCt()));
			holder.iv_like_text.setText("喜欢了你的记录");
			loadGrowthRecord(holder, entity);

		} else if (entity.getType() == 2) { // 评论
			holder.tvComment.setVisibility(View.VISIBLE);
			holder.iv_like_text.setVisibility(View.GONE);
			holder.tvComment.setText("回复了你的记录：" + entity.getContent());
			loadHeadImg(entity.getUser().getHurl(), holder.ivHead);
			holder.tvName.setText(entity.getUser().getSname());
			holder.tvTime.setText(Utils.displayTime(entity.getCt()));
			loadGrowthRecord(holder, entity.getFromfeedidComment());
		}

		return convertView;
	}

	private void loadHeadImg(String headUrl, ImageView imageview) {
		// The default portrait is decoded on every call, but it is shown only when the URL is
		// empty.
		Bitmap defaultHead = Utils.readBitMap(mContext, R.drawable.portrait);
		if (Utils.isEmptyString(headUrl)) { // 没有头像
			imageview.setImageBitmap(defaultHead);
		} else {
			imageLoader.displayImage(headUrl, imageview, displayImageOptions);

		}
	}

	private void loadPicture(String headUrl, ImageView ivPicture, String picId) {
		Bitmap defaultBitmap = Utils.readBitMap(mContext,
				R.drawable.image_portait_pic);
		// Uses the same display options as the avatars.
		if (Utils.isEmptyString(headUrl)) { // 没有图片
			ivPicture.setImageBitmap(defaultBitmap);
		} else {
			imageLoader.displayImage(headUrl, ivPicture, displayImageOptions);
		}
	}

	// 加载成长记录
	private void loadGrowthRecord(ViewHolder holder,
			GrowthNewCommentZanMessageEntity gfavourEntity) {
		// The branches are tried in priority order. A video entity wins even if audio or pictures
		// exist, audio needs a non-empty audio_url, and pictures need a non-empty first URL.
		// Everything else shows as text. Every branch sets the visibility of all four preview
		// views, since a recycled row may still have another mode's layout.
		if (gfavourEntity.getExpandEntity() != null && gfavourEntity.getExpandEntity().videoEntity != null) {// 视频 + 图片
			holder.rlTextLayout.setVisibility(View.GONE);
			holder.rlRecodeLayout.setVisibility(View.GONE);
			holder.ivPicture.setVisibility(View.VISIBLE);
			holder.ivVideo.setVisibility(View.VISIBLE);
			if (!Utils.isEmptyString(gfavourEntity.getExpandEntity().videoEntity.video_pic)) {
				// picId joins the record id, a literal 0 and a suffix: nid 42 with an http
				// thumbnail gives "420.jpg", and otherwise "420.video_pic".
				if (gfavourEntity.getExpandEntity().videoEntity.video_pic.startsWith("http")) {// 图片pictureId
					holder.picId = new StringBuilder(String.valueOf(gfavourEntity.getNid())).append(String.valueOf(0)).append(".jpg").toString();
				} else {
					holder.picId = new StringBuilder(String.valueOf(gfavourEntity.getNid())).append(String.valueOf(0)).append(".video_pic").toString();
				}

				String imageUrl1 = gfavourEntity.getExpandEntity().videoEntity.video_pic;
				if (!Utils.isEmptyString(imageUrl1)) {
					loadPicture(imageUrl1, holder.ivPicture, holder.picId);
				}
			}

		} else if (gfavourEntity.getExpandEntity() != null && gfavourEntity.getExpandEntity().audioEntity != null && !Utils.isEmptyString(gfavourEntity.getExpandEntity().audioEntity.audio_url)) {// 录音
			holder.rlTextLayout.setVisibility(View.GONE);
			holder.rlRecodeLayout.setVisibility(View.VISIBLE);
			holder.ivPicture.setVisibility(View.GONE);
			holder.ivVideo.setVisibility(View.GONE);
			// Shows the audio length followed by a ” mark, so a length of 15 reads 15”.
			holder.tvRecodeTime
					.setText(new StringBuilder(String.valueOf(gfavourEntity
							.getExpandEntity().audioEntity.audio_length))
							.append("”").toString());
		} else if (gfavourEntity.getExpandEntity() != null && gfavourEntity.getExpandEntity().getUrlArr() != null && gfavourEntity.getExpandEntity().getUrlArr().length > 0 && !Utils.isEmptyString(gfavourEntity.getExpandEntity().getUrlArr()[0])) {// 图片
			holder.rlTextLayout.setVisibility(View.GONE);
			holder.rlRecodeLayout.setVisibility(View.GONE);
			holder.ivPicture.setVisibility(View.VISIBLE);
			holder.ivVideo.setVisibility(View.GONE);
			// Clearing the image first stops a recycled row from showing the previous record's
			// picture while the new one loads.
			holder.ivPicture.setImageBitmap(null);

			String picUrl = gfavourEntity.getExpandEntity().getUrlArr()[0];
			// Only the first URL in the array is previewed.
			loadPicture(picUrl, holder.ivPicture, Utils.transformHeadUrl(picUrl));
		} else { // 文字
			holder.rlTextLayout.setVisibility(View.VISIBLE);
			holder.rlRecodeLayout.setVisibility(View.GONE);
			holder.ivPicture.setVisibility(View.GONE);
			holder.ivVideo.setVisibility(View.GONE);
			holder.tvTextContext.setText(gfavourEntity.getContent());
		}

	}

	/**
	 * Replaces only the list reference; the list view redraws with it after notifyDataSetChanged
	 * is called.
	 */
	public void setDataSet(List<GrowthNewCommentZanMessageEntity> array) {
		mNewMessageList = array;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag.
	 */
	class ViewHolder {
		ImageView ivHead; // 头像
		TextView tvName;
		TextView tvTime;
		TextView tvComment; // 评论
		RelativeLayout rlTextLayout;
		TextView tvTextContext;

		ImageView ivPicture; // 成长记录图片
		RelativeLayout rlRecodeLayout;
		TextView tvRecodeTime;
		ImageView ivVideo;
		TextView iv_like_text;

		String picId;
	}
}
