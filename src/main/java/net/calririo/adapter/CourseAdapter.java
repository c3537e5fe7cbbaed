/*
 * Binds a list of CourseEntity records to rows of course_pull_list_item, showing each record's
 * timestamp as a clock time and a dated weekday label, plus its content text. Rows are recycled
 * through a ViewHolder stored as the view's tag. updateListView swaps the backing list and
 * triggers a redraw. The content text turns color_e0752d when the record's weekday label matches
 * the device's current weekday from StringData; otherwise it goes back to the colors captured when
 * the row was first inflated.
 */
package net.calririo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.calririo.R;
import net.calririo.entities.CookEntity;
import net.calririo.entities.CourseEntity;
import net.calririo.utils.ConversionStr;

public class CourseAdapter extends BaseAdapter
{

	 LayoutInflater inflater;
 
 List<CookEntity> cookList = new ArrayList<CookEntity>();
 
 
    private Context context;
   private List<CourseEntity>courseList;
   
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
   
    public CourseAdapter(Context context, List<CourseEntity>courseList) 
	{
		this.context = context;
		this.courseList = courseList;
		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader = ImageLoader.getInstance();
	}
    
    /**
     * Replaces the list reference rather than copying it, then calls notifyDataSetChanged so the
     * ListView asks getCount and getView again.
     */
    public void updateListView(List<CourseEntity> courseList)
	{
         this.courseList = courseList;
         notifyDataSetChanged();
	}
    
	@Override
	public int getCount()
	{
		return courseList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint({ "DefaultLocale", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final  ViewHolder holder;
		if(convertView == null)
		{
			convertView = 
					LayoutInflater.from(context).inflate(R.layout.course_pull_list_item, null);
			holder = setHolder(convertView);
			convertView.setTag(holder);
			
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		final Time time = new Time(Time.getCurrentTimezone());
		time.normalize(false);
		// getCt holds seconds since the epoch as a decimal string, and multiplying by 1000 gives
		// the milliseconds that Time.set expects, e.g. "1500000000" becomes 1500000000000. A null
		// or non-numeric value makes parseLong throw NumberFormatException.
		long times = Long.parseLong(courseList.get(position).getCt())*1000;
		time.set(times);	
		// Time.month is zero-based, so January (0) prints as 01. Time.weekDay counts Sunday as 0,
		// and the +1 shifts it to the 1 to 7 numbering that Calendar.DAY_OF_WEEK uses.
		String date = String.format("%02d-%02d-%02d %s", time.year, time.month + 1, time.monthDay,ConversionStr.getWeek((time.weekDay+1)));
		holder.send_time.setText(new StringBuilder().append(time.hour).append(":").append(time.minute).toString());
		holder.data_text.setText(date);
		
		// highlight entries that fall on today's weekday
		String current_weekday=StringData();
		String  wkday=ConversionStr.getWeek((time.weekDay+1));
		// Both labels are trimmed and compared ignoring case, so the leading space that StringData
		// adds does not block a match.
		if(wkday.trim().equalsIgnoreCase(current_weekday.trim()))
			holder.content_text.setTextColor(context.getResources().getColor(R.color.color_e0752d));
		else
			holder.content_text.setTextColor(holder.content_color);
		holder.content_text.setText(courseList.get(position).getContent());

		return convertView;
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK for the current moment (1 for Sunday through 7 for Saturday) to a
	 * Chinese weekday character and returns it after a leading space and the weekday prefix. For
	 * example, a value of 1 takes the first branch and yields the Sunday label.
	 */
	public static String StringData() {
        String mWay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return " 星期" + mWay;
    }

	
	private ViewHolder setHolder(View convertView)
	{
		ViewHolder holder = new ViewHolder();

		holder.send_time = (TextView) convertView.findViewById(R.id.send_time);
		holder.data_text = (TextView) convertView.findViewById(R.id.data_text);
		holder.content_text =(TextView) convertView.findViewById(R.id.content_text);
		// Captured once for each inflated row so that getView can undo the highlight color when
		// the row is reused.
		holder.content_color = holder.content_text.getTextColors();
		
		
		return holder;
	}

	class ViewHolder
	{
	     LinearLayout time_layput;
	     TextView time_text;
		 TextView name_textView;
		 TextView  send_time;
		 TextView data_text,content_text;
		 ColorStateList content_color;
		
	}
}
