/*
 * Builds the list of share targets for a custom share panel and checks whether an app package is
 * installed. Each entry carries a label from string resources, an icon drawable, a package name
 * and the activity class to open, except the copy-link entry, which has neither package nor class.
 * checkAppExist takes a package name such as an entry's pName and reports whether the package
 * manager knows it.
 */
package net.calririo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.entities.ShareEntity;

/**
 * 描述：分享工具类
 */
public class ShareUtils {

	/**
	 * This is a literal rather than a string resource, so it is not translated with the other
	 * labels.
	 */
	public static final String SMS = "短信息";

	private static final String COM_TENCENT_MM = "com.tencent.mm"; // 微信APP的包名
	private static final String COM_TENCENT_MOBILEQQ = "com.tencent.mobileqq"; // 手机QQAPP的包名
	private static final String COM_QZONE = "com.qzone"; // QQ空间APP的包名
	private static final String COM_SINA_WEIBO = "com.sina.weibo"; // 新浪微博APP的包名

	/**
	 * 描述：自定义分享的展示。
	 * <p>
	 * @return List<ShareEntity>
	 */
	public static List<ShareEntity> getShareAppByCustom(Context context) {
		List<ShareEntity> shareList = new ArrayList<ShareEntity>();

		ShareEntity weixinEntity = new ShareEntity();
		weixinEntity.name = context.getString(R.string.wechat_friends);
		weixinEntity.ico = context.getResources().getDrawable(R.drawable.ico_share_weixin_selector);
		weixinEntity.pName = COM_TENCENT_MM;
		weixinEntity.cName = "com.tencent.mm.ui.tools.ShareImgUI";

		// This entry uses the same package as weixinEntity; only cName differs, which picks a
		// different share screen inside that app.
		ShareEntity wxFriendEntity = new ShareEntity();
		wxFriendEntity.name = context.getString(R.string.wechat_moments);
		wxFriendEntity.ico = context.getResources().getDrawable(R.drawable.ico_share_weixin_friend_selector);
		wxFriendEntity.pName = COM_TENCENT_MM;
		wxFriendEntity.cName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

		ShareEntity qqEntity = new ShareEntity();
		qqEntity.name = context.getString(R.string.mobile_phone_QQ);
		qqEntity.ico = context.getResources().getDrawable(R.drawable.ico_share_qq_selector);
		qqEntity.pName = COM_TENCENT_MOBILEQQ;
		qqEntity.cName = "com.tencent.mobileqq.activity.JumpActivity";

		ShareEntity qzoneEntity = new ShareEntity();
		qzoneEntity.name = context.getString(R.string.qqspace);
		qzoneEntity.ico = context.getResources().getDrawable(R.drawable.ico_share_qzone_selector);
		qzoneEntity.pName = COM_QZONE;
		qzoneEntity.cName = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

		ShareEntity sinaEntity = new ShareEntity();
		sinaEntity.name = context.getString(R.string.sina_Weibo);
		sinaEntity.ico = context.getResources().getDrawable(R.drawable.ico_share_sina_selector);
		sinaEntity.pName = COM_SINA_WEIBO;
		sinaEntity.cName = "com.sina.weibo.EditActivity";

		// pName and cName are left unset, so nothing in this entry names an app to launch.
		ShareEntity linkEntity = new ShareEntity();
		linkEntity.name = context.getString(R.string.copy_link);
		linkEntity.ico = context.getResources().getDrawable(R.drawable.ico_share_link_selector);

		// The list comes back in this insertion order, which sets the order of the targets on
		// screen.
		shareList.add(weixinEntity);
		shareList.add(wxFriendEntity);
		shareList.add(qqEntity);
		shareList.add(qzoneEntity);
		shareList.add(linkEntity);

		return shareList;
	}

	/**
	 * 描述：检查设备是否已安装指定的APP
	 * @param packageName
	 * @return boolean
	 */
	public static boolean checkAppExist(Context context, String packageName) {
		boolean isSuccess = false;
		// A name that Utils.isEmptyString rejects returns false without a lookup.
		if (!Utils.isEmptyString(packageName)) {
			try {
				// The package counts as present when this call does not throw
				// NameNotFoundException. The GET_UNINSTALLED_PACKAGES flag also matches packages
				// that were uninstalled but kept their data.
				context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				isSuccess = true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
}
