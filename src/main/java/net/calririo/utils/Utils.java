/*
 * Static helpers with no shared state other than precompiled patterns: input checks, server value
 * parsing, package metadata, date strings, camera and crop intents, bitmap saving and sizing, and
 * custom-layout dialogs. The dialog helpers build on one another: createDialog shows an
 * AlertDialog and installs a layout, showCustomDialog wires its buttons to close it, and
 * showCallDialog reworks those same buttons for a phone call.
 */
package net.calririo.utils;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import net.calririo.R;

/**
 * 通用工具方法
 */
public class Utils {

	/**
	 * Eleven digits, a leading 1 and a second digit from 3 to 9, checked after trimming; a number
	 * starting with 12 fails.
	 */
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// JPush 的 tag/alias 只允许字母、数字、下划线、汉字
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");

	public static boolean isEmptyString(String str) {
		// The literal text "null" counts as empty, but " null " with spaces does not, because that
		// comparison uses the untrimmed string.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isCellphone(String str) {
		return str != null && CELLPHONE.matcher(str.trim()).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	public static boolean isValidTagAndAlias(String s) {
		// The pattern allows zero characters, so an empty string is valid; a null argument makes
		// matcher throw NullPointerException.
		return TAG_ALIAS.matcher(s).matches();
	}

	/** 服务器返回的 "1"/"true" 视为真 */
	public static boolean transformBoolean(String value) {
		// Null gives false; "TRUE" gives true, but " 1" with a space gives false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/** 读取 application 的 meta-data，没有则返回 null */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Values are read as Object, so integer or boolean meta-data also come back as text
			// through String.valueOf.
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return String.valueOf(ai.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Gives an empty string when the package or its version name is missing; getVersionCode gives
	 * 0 in the same case.
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 职位：0家长 1老师 2保健医生 3副园长 4园长 */
	public static String getPositionString(Context context, int position) {
		// Any code other than 1 to 4, including 0 and negatives, maps to the family string.
		switch (position) {
		case 1:
			return context.getString(R.string.teacher);
		case 2:
			return context.getString(R.string.school_doctor);
		case 3:
			return context.getString(R.string.assistant_director);
		case 4:
			return context.getString(R.string.director);
		default:
			return context.getString(R.string.family);
		}
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	public static String getCurrentDateFormat2() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/** "yyyy-MM-dd..." 转为 "yyyy年MM月dd日"，已是该格式的原样返回 */
	public static String getDateFormatString(String date) {
		try {
			// Parsing reads only the leading yyyy-MM-dd and ignores what follows; default lenient
			// parsing rolls an out-of-range month or day into the next unit instead of failing.
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
			return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/** 秒级时间戳转为“刚刚 / x分钟前 / x小时前 / MM-dd HH:mm” */
	public static String displayTime(String ct) {
		long time;
		try {
			// Seconds become milliseconds; a null or non-numeric value throws inside the try and
			// is returned unchanged.
			time = Long.parseLong(ct.trim()) * 1000;
		} catch (Exception e) {
			return ct;
		}
		// Elapsed whole seconds; a future stamp gives a negative value and shows as 刚刚, and 7300
		// seconds gives 7300/3600 = 2 hours.
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	public static String getPhotoFileName() {
		// The quoted IMG is literal text; names have second precision, so two captures within one
		// second get the same name.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
	}

	public static String getVideoFileName() {
		return new SimpleDateFormat("'VID'_yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
	}

	/** 图片地址的最后一段作为本地文件名 */
	public static String transformHeadUrl(String url) {
		// A URL ending in /head/abc.jpg gives abc.jpg; with no slash lastIndexOf gives -1 and the
		// whole string is returned.
		return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
	}

	/** 拍照，照片写入 file */
	public static Intent getPicFromCapture(Context context, File file) {
		// Creates the parent folders so the camera app can write the file; a file with no parent
		// makes this throw NullPointerException.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	public static Intent getVideoFromSDCard(Context context) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		return intent;
	}

	/**
	 * 系统裁剪：fromCamera 为真时裁剪 uri 本身（刚拍的照片），否则先从相册选图，结果都写回 uri
	 */
	public static Intent pictureCrop(Uri uri, int outputX, int outputY, boolean fromCamera) {
		Intent intent;
		// Camera photos are cropped in place; the gallery branch puts the same crop extras on a
		// plain content picker, and both name uri as the output.
		if (fromCamera) {
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		putCropExtras(intent, uri, outputX, outputY);
		return intent;
	}

	/** 裁剪从相册选中的图片 src，结果写入 out */
	public static Intent getPictureIntent(Uri src, Uri out, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		putCropExtras(intent, out, outputX, outputY);
		return intent;
	}

	private static void putCropExtras(Intent intent, Uri out, int outputX, int outputY) {
		intent.putExtra("crop", "true");
		// Fixes a 1:1 crop ratio; return-data false asks for the result to be written to
		// EXTRA_OUTPUT rather than returned inline in the result Intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * 把 bitmap 以 quality 压缩成 jpg，存到临时图片目录下的 name.jpg，返回其路径（失败时返回 path）
	 */
	public static String saveLocalPic(String path, String name, int quality, Bitmap bitmap) {
		// The same name overwrites an earlier file in the temporary image folder.
		File dir = new File(FileManager.SDPATH_TEMP_IMAGE);
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, including a null bitmap, the given path is returned instead of a new
			// one.
			return path;
		}
	}

	/** 以省内存的方式读取资源图片 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4, halving memory but dropping alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/** 按宽高比 rate 设定成长记录单图的显示大小：长边为屏宽的 2/3 */
	public static void displayImageForRelativeLayout(Context context, float rate, ImageView imageView) {
		// On a 1080-pixel-wide screen the long side is 720; rate 1.5 gives 720x480 and rate 0.5
		// gives 360x720.
		int max = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (rate >= 1) {
			lp.width = max;
			lp.height = (int) (max / rate);
		} else {
			lp.height = max;
			lp.width = (int) (max * rate);
		}
		imageView.setLayoutParams(lp);
	}

	public static void displayImageForGrowup(Bitmap bitmap, ImageView imageView) {
		// A zero height would make the rate infinite or NaN, so such bitmaps are skipped, as are
		// null ones.
		if (bitmap == null || bitmap.getHeight() == 0) {
			return;
		}
		displayImageForRelativeLayout(imageView.getContext(), (float) bitmap.getWidth() / bitmap.getHeight(), imageView);
		imageView.setImageBitmap(bitmap);
	}

	/** 是否装有能播放 mp4 的应用 */
	public static boolean isHaveLocalPlayVideo(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The path is never opened; it only gives the query a file URI with an mp4 type to match
		// video viewers against.
		intent.setDataAndType(Uri.parse("file:///a.mp4"), "video/mp4");
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// content must be non-null; the trimmed text replaces the clipboard's current content.
		cm.setText(content.trim());
	}

	/** 释放图片内存缓存 */
	public static void clearCache(Context context) {
		// ImageLoader throws IllegalStateException when used before init, so clearing is skipped
		// until it has been initialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	private static AlertDialog createDialog(Context context, int layout) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() must run before the window's setContentView, because the AlertDialog installs its
		// own content when first shown and would replace the custom layout.
		dialog.show();
		Window window = dialog.getWindow();
		// Transparent window background lets the layout's own shape and margins show instead of
		// the default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(layout);
		return dialog;
	}

	/**
	 * 提示框：内容 msg，上方“确定”，下方“确定”（默认隐藏）和“取消”；确定、取消默认关闭对话框
	 */
	public static AlertDialog showCustomDialog(Context context, String msg) {
		// findViewById only finds the layout's views because createDialog has already shown the
		// dialog and installed the layout.
		final AlertDialog dialog = createDialog(context, R.layout.utils_dialog_common);
		((TextView) dialog.findViewById(R.id.tv_common_content)).setText(msg);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so any OnCancelListener set on the dialog runs too.
				dialog.cancel();
			}
		};
		// Every button starts out just closing the dialog; a button that needs an action must get
		// a new listener, replacing this one.
		dialog.findViewById(R.id.btn_common_top_confirm).setOnClickListener(close);
		dialog.findViewById(R.id.btn_common_bottom_ok).setOnClickListener(close);
		dialog.findViewById(R.id.btn_common_bottom_cancel).setOnClickListener(close);
		return dialog;
	}

	/** 拨打电话确认框 */
	public static AlertDialog showCallDialog(final Context context, String msg, final String mobileNum) {
		final AlertDialog dialog = showCustomDialog(context, msg);
		// Top confirm is hidden and the bottom ok becomes the call button, while cancel still only
		// closes the dialog.
		dialog.findViewById(R.id.btn_common_top_confirm).setVisibility(View.GONE);
		TextView ok = (TextView) dialog.findViewById(R.id.btn_common_bottom_ok);
		ok.setVisibility(View.VISIBLE);
		ok.setText(R.string.call_phone);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission;
				// without it startActivity throws SecurityException.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNum)));
			}
		});
		return dialog;
	}

	/** 输入框：标题 title，输入框 et_input，“确定”“取消”按钮 */
	public static AlertDialog showCustomInputDialog(Context context, String title) {
		final AlertDialog dialog = createDialog(context, R.layout.utils_dialog_input);
		// AlertDialog 默认不让输入框弹出键盘
		dialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		((TextView) dialog.findViewById(R.id.tv_common_title)).setText(title);
		// Only cancel is wired here; the confirm button has no listener until the caller sets one.
		dialog.findViewById(R.id.btn_common_bottom_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		return dialog;
	}
}
