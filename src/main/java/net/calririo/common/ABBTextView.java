/*
 * A plain TextView subclass adding only the two standard constructors, so it can be declared in
 * layouts.
 */
package net.calririo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 成长记录评论用的文本控件（显示带样式的评论人+评论内容）
 */
public class ABBTextView extends TextView {

	public ABBTextView(Context context) {
		super(context);
	}

	public ABBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
