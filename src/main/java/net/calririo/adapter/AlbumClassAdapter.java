/*
 * Binds album summaries to list rows. Each row shows a cover image, a picture count, a name, an
 * update time and a "new" marker. Rows are recycled through a ViewHolder kept in the view's tag.
 * Covers with a logo URL load through the shared ImageLoader; rows without one show a bundled
 * no-data bitmap.
 */
package net.calririo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.calririo.R;
import net.calririo.entities.AlbumInfoEntity;
import net.calririo.utils.Utils;

public class AlbumClassAdapter extends BaseAdapter {
    private ImageLoader imageLoader = null;
    private DisplayImageOptions displayImageOptions = null;
    private ArrayList<AlbumInfoEntity> albumList;
    private Context context;
    private LayoutInflater inflater;

    public AlbumClassAdapter(Context context, ArrayList<AlbumInfoEntity> albumList,
            boolean isTeacher) {
        super();
        this.albumList = albumList;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // EXACTLY_STRETCHED scales the decoded cover to the target view's size. EXIF orientation
        // is honoured, and results are cached in memory and on disk.
        displayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .build();
        // The inflater is created once here and reused by every getView call.
        inflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        ImageView ivCover;
        TextView tvNum;
        TextView tvName;
        TextView tvUpdate;
        ImageView ivNew;
    }

    @Override
    public int getCount() {
        return albumList == null ? 0 : albumList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Any exception thrown while inflating or looking up views is swallowed. Holder fields
            // not yet assigned stay null.
            try {
                convertView = inflater.inflate(R.layout.item_albumclass, null);
                viewHolder.ivCover = (ImageView) convertView
                        .findViewById(R.id.ivCover);
                viewHolder.tvNum = (TextView) convertView
                        .findViewById(R.id.tvNum);
                viewHolder.tvName = (TextView) convertView
                        .findViewById(R.id.tvName);
                viewHolder.tvUpdate = (TextView) convertView
                        .findViewById(R.id.tv_update_time);
                viewHolder.ivNew = (ImageView) convertView
                        .findViewById(R.id.img_tips_new);

                convertView.setTag(viewHolder);
            } catch (Exception e) {
            }

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A non-empty logo URL is loaded asynchronously; otherwise the placeholder is set
        // directly, so a recycled row never keeps a previous album's cover.
        if (!Utils.isEmptyString(albumList.get(position).logo)) {
            imageLoader.displayImage(albumList.get(position).logo,
                    viewHolder.ivCover, displayImageOptions);
        } else
            viewHolder.ivCover.setImageBitmap(Utils.readBitMap(context,
                    R.drawable.ic_album_nodata));
        viewHolder.tvName.setText(albumList.get(position).name);
        // The raw count is followed by the num_picture string; for example, count 12 shows as "12"
        // plus that suffix.
        viewHolder.tvNum
                .setText(albumList.get(position).count
                        + context.getString(R.string.num_picture));
        // The update_time label is prefixed to the udate value as given.
        viewHolder.tvUpdate.setText(context.getString(R.string.update_time)
                + albumList.get(position).udate);

        // Visibility is set in both branches so a recycled row does not keep the previous album's
        // marker.
        if (albumList.get(position).isNew()) {
            viewHolder.ivNew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivNew.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged.
     */
    public void setDataSet(ArrayList<AlbumInfoEntity> aDataSet) {
        this.albumList = aDataSet;
    }

}
