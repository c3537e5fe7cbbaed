/*
 * Converts text to unspaced pinyin through one shared ICU transliterator built on first use;
 * synchronized guards both that lazy creation and the shared instance.
 */
package net.calririo.common;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用于通讯录排序和检索）："张三" -> "zhangsan"；字母、数字等原样保留
 */
public class CharacterParser {

	private static final CharacterParser sInstance = new CharacterParser();
	private Transliterator mToPinyin;

	public static CharacterParser getInstance() {
		return sInstance;
	}

	public synchronized String getSelling(String chs) {
		if (mToPinyin == null) {
			mToPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		// "Han-Latin" gives toned pinyin such as "zhāng sān", "Latin-ASCII" strips the tones, and
		// removing spaces yields "zhangsan".
		return mToPinyin.transliterate(chs).replace(" ", "");
	}
}
