/*
 * Builds a dialog with no title that is as wide as the screen, has a transparent background and
 * uses the custom input layout, with the given title text. Touching outside it does not close it.
 */
package net.calririo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.calririo.AbaobaoApplication;
import net.calririo.R;

public class DialogUtils {

	/**
	 * 自定义dialog 输入（页面有一个编辑框）
	 */
	public static Dialog getCustomInputDialog(Context context, String _title){
		Dialog dialog = new Dialog(context);
		
		// The no-title feature must be requested before content is added, so it comes first. The
		// dialog is shown before its width is set, so it is already visible when returned.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = AbaobaoApplication.screenWidth;//宽度设置为屏幕宽度
		dialog.getWindow().setAttributes(p);     //设置生效
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setContentView(R.layout.dialog_custom_input);
		dialog.setCanceledOnTouchOutside(false);
		
		// The title view is looked up after setContentView, so it comes from dialog_custom_input.
		TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
		title.setText(_title);
		
		return dialog;
	}
	
}
