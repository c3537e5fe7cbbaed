// Stand-in for the app's Alipay result parser (the Alipay demo's Result): reads resultStatus={..};memo={..};result={..}.
package net.calririo.aliplay;

import java.util.HashMap;
import java.util.Map;

public class Result {
	private static final Map<String, String> sResultStatus = new HashMap<String, String>();

	static {
		sResultStatus.put("9000", "操作成功");
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("6001", "取消支付");
		sResultStatus.put("6002", "网络连接异常");
		sResultStatus.put("8000", "正在处理中");
	}

	private final String mResult;
	public String resultStatus;
	public String memo;
	public String result;
	public boolean isSignOk;

	public Result(String result) {
		mResult = result;
	}

	// resultStatus成为“说明(状态码)”，调用者用contains("9000")判断是否成功
	public void parseResult() {
		String src = mResult.replace("{", "").replace("}", "");
		String rs = getContent(src, "resultStatus=", ";memo");
		String text = sResultStatus.get(rs);
		resultStatus = (text == null ? "其他错误" : text) + "(" + rs + ")";
		memo = getContent(src, "memo=", ";result");
		result = getContent(src, "result=", null);
		// 没有支付宝签名可验：只有成功的结果算作可信
		isSignOk = result.contains("success=\"true\"");
	}

	private String getContent(String src, String startTag, String endTag) {
		int start = src.indexOf(startTag) + startTag.length();
		if (endTag == null)
			return src.substring(start);
		return src.substring(start, src.indexOf(endTag));
	}
}
