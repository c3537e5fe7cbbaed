/*
 * Replaces emoticon markers of the form [/...] in text with images by handing a bracket pattern
 * and the stored context to ExpressionUtil.getExpressionString.
 */
package net.calririo.utils;

import android.content.Context;

/**
 * 把文字里的表情文本（如 [/微笑]）换成表情图片，表情表用 ExpressionUtil 的
 */
public class SmileyParser {

	private static final String SMILEY_REGEX = "\\[/[^\\]]+\\]";

	private Context mContext;

	public SmileyParser(Context context) {
		mContext = context;
	}

	public CharSequence replace(String text) {
		return ExpressionUtil.getExpressionString(mContext, text, SMILEY_REGEX, true);
	}
}
