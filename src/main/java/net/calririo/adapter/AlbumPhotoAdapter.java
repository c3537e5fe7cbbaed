/*
 * Fills a grid of album photos and tracks their selection and upload progress. Each bind reads the
 * selection array from the hosting AlbumPhotoTimelineActivity, indexed by grid position. For
 * photos whose uploadStatus is 1 or 2, it registers an upload listener on the photo entity; the
 * listener posts progress and completion to the UI thread. The holder remembers which photo its
 * row currently shows, so callbacks from a photo whose row was recycled are dropped. updateView
 * rebinds a single visible cell in place.
 */
package net.calririo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.calririo.AlbumPhotoTimelineActivity;
import net.calririo.R;
import net.calririo.entities.GrowthRecordUploadEntity;
import net.calririo.entities.PhotoInfoEntity;

public class AlbumPhotoAdapter extends BaseAdapter {
    private Context context;
    private AlbumPhotoTimelineActivity activity;
    private List<PhotoInfoEntity> photolist;
    private GridView gridView;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private boolean photoSelected[];

    public AlbumPhotoAdapter(Context context, List<PhotoInfoEntity> photolist,
            GridView gridView) {
        super();
        this.context = context;
        // The context must be an AlbumPhotoTimelineActivity; any other context makes this cast
        // throw ClassCastException.
        this.activity = (AlbumPhotoTimelineActivity) context;
        this.photolist = photolist;
        this.gridView = gridView;
        this.mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // IN_SAMPLE_INT decodes with an integer power-of-two subsample, which keeps grid
        // thumbnails small. The portrait placeholder covers the loading, empty and failure cases.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_portait_pic)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_portait_pic)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.image_portait_pic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true).cacheInMemory(true).cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        return photolist == null ? 0 : photolist.size();
    }

    @Override
    public Object getItem(int position) {
        return photolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The selection array is re-read on every bind, so rows reflect the activity's current
        // selection without the adapter keeping its own copy.
        photoSelected = activity.getSelectedPhotos();
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_grid_album_timeline,
                    null);
            viewHolder.ivPicture = (ImageView) convertView
                    .findViewById(R.id.ivPicture);
            viewHolder.ivCover = (ImageView) convertView
                    .findViewById(R.id.ivCover);
            viewHolder.ivIndicator = (ImageView) convertView
                    .findViewById(R.id.ivIndicator);
            viewHolder.ivUploadStatus = (ImageView) convertView
                    .findViewById(R.id.ivUploadStatus);
            viewHolder.tvProgress = (TextView) convertView
                    .findViewById(R.id.tvProgress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Records the photo now bound to this row; the upload callbacks compare against it to
        // detect a recycled row.
        viewHolder.photo = photolist.get(position);
        if (photoSelected == null) {
            viewHolder.ivCover.setSelected(false);
            viewHolder.ivIndicator.setSelected(false);
        } else {
            // A position past the array's end is logged and treated as unselected; for example,
            // with an array of length 5, position 7 shows unselected.
            boolean b = false;
            try {
                b = photoSelected[position];
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (b) {
                viewHolder.ivCover.setSelected(true);
                viewHolder.ivIndicator.setSelected(true);
            } else {
                viewHolder.ivCover.setSelected(false);
                viewHolder.ivIndicator.setSelected(false);
            }
        }
        // upload status 2 or 1: the photo is still being uploaded
        if (photolist.get(position).uploadStatus == 2
                || photolist.get(position).uploadStatus == 1) {
            // The label resets to 0% on each bind; real values arrive only through the listener.
            viewHolder.tvProgress.setText("0%");
            viewHolder.tvProgress.setVisibility(View.VISIBLE);
            final ViewHolder finalViewHolder = viewHolder;
            final PhotoInfoEntity finalPhoto = photolist.get(position);

            // Each bind registers a fresh listener that closes over this holder and this photo.
            photolist.get(position).setUploadListener(
                    new GrowthRecordUploadEntity.UploadListener() {

                        @Override
                        public void updateProgress(final int progress) {
                            // Reports below 5 are ignored, so the label stays at 0% until progress
                            // reaches 5.
                            if (progress < 5)
                                return;
                            // Posted through runOnUiThread so the text view is touched only on the
                            // UI thread, whichever thread reports progress.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // If the row has since been rebound to another photo, the
                                    // update is skipped so one upload's progress never shows on a
                                    // different photo.
                                    if (finalViewHolder.photo != finalPhoto)
                                        return;
                                    finalViewHolder.tvProgress.setText(progress
                                            + "%");
                                    finalViewHolder.tvProgress
                                            .setVisibility(View.VISIBLE);

                                }
                            });

                        }

                        @Override
                        public void onFinish() {
                            // Completion clears and hides the progress text. The upload status
                            // icon stays visible until the row is bound again.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    if (finalViewHolder.photo != finalPhoto)
                                        return;
                                    finalViewHolder.tvProgress.setText("");
                                    finalViewHolder.tvProgress
                                            .setVisibility(View.GONE);

                                }
                            });

                        }
                    });
            viewHolder.ivUploadStatus.setVisibility(View.VISIBLE);
        } else {
            // Photos not uploading hide both the status icon and the progress text, which resets
            // rows recycled from uploading photos.
            viewHolder.ivUploadStatus.setVisibility(View.GONE);
            viewHolder.tvProgress.setVisibility(View.GONE);
        }
        String picurl = photolist.get(position).url;
        if (!picurl.startsWith("http://") && !picurl.startsWith("https://")) {
            picurl = "file://" + picurl;
            imageLoader.displayImage(picurl, viewHolder.ivPicture,
                    imageOptions);
        } else
            imageLoader.displayImage(picurl.replace("/600/", "/large/"),
                    viewHolder.ivPicture, imageOptions);
        return convertView;
    }

    public void setDataSet(List<PhotoInfoEntity> aDataSet) {
        this.photolist = aDataSet;
    }

    static class HeaderViewHolder {
        TextView textView;
    }

    static class ViewHolder {
        ImageView ivPicture;
        ImageView ivCover;
        ImageView ivIndicator;
        ImageView ivUploadStatus;
        TextView tvProgress;
        PhotoInfoEntity photo;
    }

    /**
     * Rebinds only a cell that is on screen. With first visible 10 and position 13, the grid child
     * at index 3 is passed back into getView and updated in place, so the returned view needs no
     * further handling.
     */
    public void updateView(int _position) {
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        if (_position >= first && _position <= last) {
            int position = _position - first;
            android.view.View view = gridView.getChildAt(position);
            this.getView(_position, view, gridView);

        }

    }
}
