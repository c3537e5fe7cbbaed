/*
 * Lists the videos in the device's media store, newest first, and returns the one picked to the
 * caller. In onCreate, queryVideos fills mVideos once, with one map per video. The SimpleAdapter
 * shows each map's "name" and "duration" entries. A tap returns "path" and "seconds" as extras,
 * with result code 34, and closes the screen.
 */
package net.calririo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册视频：列出设备上的视频，选中后把路径和时长（秒）返回给 MakeVideoTimelineActivity
 */
public class VideoLocalAlbumActivity extends PortraitBaseActivity {
	/**
	 * Result code sent back with a picked video. It is used in place of RESULT_OK.
	 */
	private static final int RESULT_LOCAL_VIDEO = 34;
	private List<Map<String, String>> mVideos = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_local_album);
		ImageView back = (ImageView) findViewById(R.id.video_album_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.video_album_list);
		list.setEmptyView(findViewById(R.id.video_album_empty));
		// The list is filled before the adapter is set, because nothing tells the adapter about
		// later additions to mVideos.
		queryVideos();
		list.setAdapter(new SimpleAdapter(this, mVideos, android.R.layout.simple_list_item_2,
				new String[] { "name", "duration" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> video = mVideos.get(position);
				Intent data = new Intent();
				data.putExtra("THE_PATH_OF_ATTACH", video.get("path"));
				data.putExtra("THE_TIME_OF_ATTACH", video.get("seconds"));
				setResult(RESULT_LOCAL_VIDEO, data);
				finish();
			}
		});
	}

	private void queryVideos() {
		String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION };
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		// A null cursor leaves mVideos empty, so the list shows its empty view.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Columns 0 to 2 follow the projection order. DURATION is in milliseconds and integer
			// division drops the remainder: 95500 ms becomes 95 seconds, which formatElapsedTime
			// shows as "01:35".
			long seconds = cursor.getLong(2) / 1000;
			Map<String, String> video = new HashMap<String, String>();
			video.put("path", cursor.getString(0));
			video.put("name", cursor.getString(1));
			video.put("seconds", String.valueOf(seconds));
			video.put("duration", getString(R.string.video_album_duration, android.text.format.DateUtils.formatElapsedTime(seconds)));
			mVideos.add(video);
		}
		cursor.close();
	}
}
