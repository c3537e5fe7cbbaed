// Stand-in for the app's wrapper of the Alipay billing service (not served): nothing can be paid here, so pay answers cancelled (6001) unless a test set it paid.
package net.calririo.aliplay;

import android.app.Activity;
import android.os.Handler;

public class AliPayTools {
	// 支付结果消息的what
	private static final int RQF_PAY = 1;
	private static boolean paidForTest;
	private final Handler handler;

	public AliPayTools(Activity activity, Handler handler) {
		this.handler = handler;
	}

	// 只供测试调用
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void pay(String outTradeNo, String subject, float totalFee, String tradeType) {
		String result;
		if (paidForTest) {
			result = "resultStatus={9000};memo={};result={out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject
					+ "\"&total_fee=\"" + totalFee + "\"&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={用户中途取消};result={}";
		}
		handler.obtainMessage(RQF_PAY, result).sendToTarget();
	}
}
