/*
 * Turns emoticon codes such as [/微笑] in chat text into inline images, or only reports whether the
 * text holds one. Each public entry point strips trailing newlines and compiles the caller's
 * regular expression case-insensitively. It then hands the text to a matcher-driven helper. A
 * match counts only if its exact text is a key of the shared static map, whose value names a field
 * of R.drawable; that field is read by reflection to get the resource id. The map is built once at
 * class load from two parallel arrays paired by index.
 */
package net.calririo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calririo.R;

/**
 * 表情转换Util
 */
public class ExpressionUtil {

	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws NumberFormatException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start, boolean isListItem)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		// A fresh matcher scans from index 0 on every call, including each recursive one, so
		// earlier matches are found again and must be filtered by start.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// Skips matches already handled by an outer call; with start 0 nothing is skipped.
			if (matcher.start() < start) {
				continue;
			}

			// Matches that are not exact keys are ignored; the map lookup is case-sensitive even
			// though the pattern is not, so if the caller's pattern matches [/ok] it is skipped
			// here, since only [/OK] is a key.
			if (mSmileyTextToId.get(key) == null) {
				continue;
			}

			// Looks up the static R.drawable field named by the map value; a name with no such
			// field throws NoSuchFieldException, which ends the whole scan and reaches the caller.
			Field field = R.drawable.class.getDeclaredField(mSmileyTextToId
					.get(key));
			// Reading the static int field with a null receiver gives a boxed Integer, which is
			// turned back into the resource id through its string form.
			int resId = Integer.parseInt(field.get(null).toString());
			// An id of 0 leaves the match as plain text and the loop goes on to the next match.
			if (resId != 0) {
				Drawable d = context.getResources().getDrawable(resId);
				int wh = 0;
				if (isListItem) {
					wh = 10;
				}
				// List items draw the image 10 pixels narrower and shorter: a 48x48 intrinsic
				// drawable gets bounds 0,0 to 38,38, while elsewhere it keeps the full 48x48.
				d.setBounds(0, 0, d.getIntrinsicWidth() - wh, d.getIntrinsicHeight() - wh);
				ImageSpan span = new ImageSpan(d,
						ImageSpan.ALIGN_BASELINE);
				// Worked example for "[/微笑]abc[/酷]" (12 chars): the first call spans 0 to 5 and
				// recurses with start 5. That call's matcher skips the match at 0 and spans 8 to
				// 12; 12 equals the length, so no further call is made.
				int end = matcher.start() + key.length();
				spannableString.setSpan(span, matcher.start(), end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (end < spannableString.length()) {
					// 如果整个字符串还未验证完，则继续。。
					dealExpression(context, spannableString, patten, end, isListItem);
				}
				// Ends this call's loop after one image, because the recursive call has already
				// handled every later match; each replaced emoticon adds one level of recursion.
				break;
			}
		}
	}
	
	/**
	 * 对spanableString进行正则判断
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @return true or false 有表情 或者 没有表情
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws NumberFormatException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static Boolean isdealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start, boolean isListItem)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		// Uses the same filtering and lookup as dealExpression, but sets no span and returns at
		// the first known key whose resource id is nonzero.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}

			if (mSmileyTextToId.get(key) == null) {
				continue;
			}

			Field field = R.drawable.class.getDeclaredField(mSmileyTextToId
					.get(key));
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				return true;
			}
		}
		// Reached when there is no match, no matched text is a map key, or every matched key has
		// resource id 0.
		return false;

	}

	/**
	 * 得到一个SpanableString对象，通过传入的字符串，并进行正则判断
	 * 
	 * @param context
	 * @param str 整个对话信息
	 * @return 替换了表情图片的SpannableString
	 */
	public static SpannableString getExpressionString(Context context, String str, String zhengze, boolean isListItem) {
		// 去掉末尾的换行符
		StringBuffer sb = new StringBuffer(str);
		// Removes only trailing newlines, one per pass: "hi\n\n" becomes "hi", while inner
		// newlines stay.
		while (sb.toString().endsWith("\n")) {
			sb = sb.replace(sb.length() - 1, sb.length(), "");
		}
		SpannableString spannableString = new SpannableString(sb.toString());
		// The caller's expression decides what a candidate looks like; the map then decides which
		// candidates become images.
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE); // 通过传入的正则表达式来生成一个pattern
		try {
			// Start 0 means every match is considered; if an exception occurs, spans set before it
			// stay on the returned string.
			dealExpression(context, spannableString, sinaPatten, 0, isListItem);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;

	}

	/**
	 * 判断字符串中是否含有表情
	 * 
	 * @param context
	 * @param str
	 * @param zhengze
	 * @return true or false
	 */
	public static Boolean getBExpressionString(Context context, String str, String zhengze, boolean isListItem) {
		// 去掉末尾的换行符
		StringBuffer sb = new StringBuffer(str);
		// Trims trailing newlines the same way as getExpressionString, so both methods examine the
		// same text.
		while (sb.toString().endsWith("\n")) {
			sb = sb.replace(sb.length() - 1, sb.length(), "");
		}
		SpannableString spannableString = new SpannableString(sb.toString());
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE); // 通过传入的正则表达式来生成一个pattern
		Boolean b = false;
		try {
			// Any exception, such as a map value with no matching R.drawable field, leaves b
			// false.
			b = isdealExpression(context, spannableString, sinaPatten, 0, isListItem);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}

		return b;

	}

	/**
	 * 表情有关
	 */
	public static String[] smileText = new String[] {
			"[/微笑]","[/调皮]","[/亲亲]","[/憨笑]","[/糗大了]","[/哈欠]","[/可爱]","[/大兵]","[/发呆]","[/害羞]","[/酷]",
			"[/大哭]","[/快哭了]","[/流泪]","[/流汗]","[/难过]","[/奋斗]","[/饥饿]","[/呲牙]","[/可怜]","[/偷笑]","[/色]",
			"[/敲打]","[/抠鼻]","[/晕]","[/折磨]","[/睡]","[/发怒]","[/撇嘴]","[/擦汗]","[/惊恐]","[/困]","[/得意]","[/傲慢]",
			"[/嘘...]","[/疑问]","[/左哼哼]","[/右哼哼]","[/坏笑]","[/再见]","[/委屈]","[/尴尬]","[/抓狂]","[/鼓掌]","[/鄙视]",
			"[/吐]","[/阴险]","[/菜刀]","[/炸弹]","[/便便]","[/衰]","[/强]","[/弱]","[/礼物]","[/蛋糕]","[/太阳]","[/月亮]",
			"[/闪电]","[/爱心]","[/示爱]","[/拥抱]","[/猪头]","[/玫瑰]","[/凋谢]","[/瓢虫]","[/咒骂]","[/吓]","[/冷汗]",
			"[/NO]","[/拳头]","[/差劲]","[/爱你]","[/OK]","[/勾引]","[/胜利]","[/抱拳]","[/握手]","[/白眼]","[/惊讶]","[/闭嘴]" };
	/**
	 * Resource names, each at the same index as its text in smileText; each must be a field name
	 * of R.drawable for its lookup to succeed.
	 */
	public static String[] smileId = new String[] {
			"smile_weixiao","smile_tiaopi","smile_qinqin","smile_hanxiao","smile_qiudale","smile_haqian",
			"smile_keai","smile_dabing","smile_fadai","smile_haixiu","smile_ku","smile_daku","smile_kuaikule",
			"smile_liulei","smile_liuhan","smile_nanguo","smile_fendou","smile_jie","smile_ciya","smile_kelian",
			"smile_touxiao","smile_se","smile_qiaoda","smile_koubi","smile_yun","smile_zhemo","smile_shui",
			"smile_fanu","smile_piezui","smile_cahan","smile_jingkong","smile_kun","smile_deyi","smile_aoman",
			"smile_xu","smile_yiwen","smile_zuohengheng","smile_youhengheng","smile_huaixiao","smile_zaijian",
			"smile_weiqu","smile_ganga","smile_zhuakuang","smile_guzhang","smile_bishi","smile_tu","smile_yinxian",
			"smile_caidao","smile_zhadan","smile_bianbian","smile_shuai","smile_qiang","smile_ruo","smile_liwu",
			"smile_dangao","smile_taiyang","smile_yueliang","smile_shandian","smile_aixin","smile_shiai","smile_yongbao",
			"smile_zhutou","smile_meigui","smile_diaoxie","smile_piaochong","smile_zhouma","smile_xia","smile_lenghan",
			"smile_no","smile_quantou","smile_chajin","smile_aini","smile_ok","smile_gouyin","smile_shengli",
			"smile_baoquan","smile_woshou","smile_baiyan","smile_jingya","smile_bizui"};
	// 需在smileText和smileId之后初始化
	public static HashMap<String, String> mSmileyTextToId = buildSmileyRes();

	/**
	 * 表情信息对应的HashMap表情信息key值为文本如[/可爱]，value值为图片资源名如smile_keai
	 * 
	 * @return 表情文本到资源名的映射
	 */
	private static HashMap<String, String> buildSmileyRes() {
		HashMap<String, String> smileyTextToId = new HashMap<String, String>(60);
		// Pairs the two arrays by index, so smileText[k] must stay aligned with smileId[k]; both
		// hold 80 entries, covered by indexes 0 to 79. This runs during static initialization and
		// reads both arrays, which works only because their initializers come earlier in the
		// class.
		smileyTextToId.put(smileText[0],smileId[0]);
		smileyTextToId.put(smileText[1],smileId[1]);
		smileyTextToId.put(smileText[2],smileId[2]);
		smileyTextToId.put(smileText[3],smileId[3]);
		smileyTextToId.put(smileText[4],smileId[4]);
		smileyTextToId.put(smileText[5],smileId[5]);
		smileyTextToId.put(smileText[6],smileId[6]);
		smileyTextToId.put(smileText[7],smileId[7]);
		smileyTextToId.put(smileText[8],smileId[8]);
		smileyTextToId.put(smileText[9],smileId[9]);
		smileyTextToId.put(smileText[10],smileId[10]);
		smileyTextToId.put(smileText[11],smileId[11]);
		smileyTextToId.put(smileText[12],smileId[12]);
		smileyTextToId.put(smileText[13],smileId[13]);
		smileyTextToId.put(smileText[14],smileId[14]);
		smileyTextToId.put(smileText[15],smileId[15]);
		smileyTextToId.put(smileText[16],smileId[16]);
		smileyTextToId.put(smileText[17],smileId[17]);
		smileyTextToId.put(smileText[18],smileId[18]);
		smileyTextToId.put(smileText[19],smileId[19]);
		smileyTextToId.put(smileText[20],smileId[20]);
		smileyTextToId.put(smileText[21],smileId[21]);
		smileyTextToId.put(smileText[22],smileId[22]);
		smileyTextToId.put(smileText[23],smileId[23]);
		smileyTextToId.put(smileText[24],smileId[24]);
		smileyTextToId.put(smileText[25],smileId[25]);
		smileyTextToId.put(smileText[26],smileId[26]);
		smileyTextToId.put(smileText[27],smileId[27]);
		smileyTextToId.put(smileText[28],smileId[28]);
		smileyTextToId.put(smileText[29],smileId[29]);
		smileyTextToId.put(smileText[30],smileId[30]);
		smileyTextToId.put(smileText[31],smileId[31]);
		smileyTextToId.put(smileText[32],smileId[32]);
		smileyTextToId.put(smileText[33],smileId[33]);
		smileyTextToId.put(smileText[34],smileId[34]);
		smileyTextToId.put(smileText[35],smileId[35]);
		smileyTextToId.put(smileText[36],smileId[36]);
		smileyTextToId.put(smileText[37],smileId[37]);
		smileyTextToId.put(smileText[38],smileId[38]);
		smileyTextToId.put(smileText[39],smileId[39]);
		smileyTextToId.put(smileText[40],smileId[40]);
		smileyTextToId.put(smileText[41],smileId[41]);
		smileyTextToId.put(smileText[42],smileId[42]);
		smileyTextToId.put(smileText[43],smileId[43]);
		smileyTextToId.put(smileText[44],smileId[44]);
		smileyTextToId.put(smileText[45],smileId[45]);
		smileyTextToId.put(smileText[46],smileId[46]);
		smileyTextToId.put(smileText[47],smileId[47]);
		smileyTextToId.put(smileText[48],smileId[48]);
		smileyTextToId.put(smileText[49],smileId[49]);
		smileyTextToId.put(smileText[50],smileId[50]);
		smileyTextToId.put(smileText[51],smileId[51]);
		smileyTextToId.put(smileText[52],smileId[52]);
		smileyTextToId.put(smileText[53],smileId[53]);
		smileyTextToId.put(smileText[54],smileId[54]);
		smileyTextToId.put(smileText[55],smileId[55]);
		smileyTextToId.put(smileText[56],smileId[56]);
		smileyTextToId.put(smileText[57],smileId[57]);
		smileyTextToId.put(smileText[58],smileId[58]);
		smileyTextToId.put(smileText[59],smileId[59]);
		smileyTextToId.put(smileText[60],smileId[60]);
		smileyTextToId.put(smileText[61],smileId[61]);
		smileyTextToId.put(smileText[62],smileId[62]);
		smileyTextToId.put(smileText[63],smileId[63]);
		smileyTextToId.put(smileText[64],smileId[64]);
		smileyTextToId.put(smileText[65],smileId[65]);
		smileyTextToId.put(smileText[66],smileId[66]);
		smileyTextToId.put(smileText[67],smileId[67]);
		smileyTextToId.put(smileText[68],smileId[68]);
		smileyTextToId.put(smileText[69],smileId[69]);
		smileyTextToId.put(smileText[70],smileId[70]);
		smileyTextToId.put(smileText[71],smileId[71]);
		smileyTextToId.put(smileText[72],smileId[72]);
		smileyTextToId.put(smileText[73],smileId[73]);
		smileyTextToId.put(smileText[74],smileId[74]);
		smileyTextToId.put(smileText[75],smileId[75]);
		smileyTextToId.put(smileText[76],smileId[76]);
		smileyTextToId.put(smileText[77],smileId[77]);
		smileyTextToId.put(smileText[78],smileId[78]);
		smileyTextToId.put(smileText[79],smileId[79]);
		

		// The returned map is stored in a public static field, so any change made to it affects
		// every later lookup.
		return smileyTextToId;
	}
}
