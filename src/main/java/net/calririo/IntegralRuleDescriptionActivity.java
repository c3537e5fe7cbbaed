/*
 * Shows the points rule text in the shared text-page layout, with a fixed title and content
 * string; the back view finishes the screen.
 */
package net.calririo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 积分规则说明（签到页和积分明细页的说明按钮打开）
 */
public class IntegralRuleDescriptionActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_text_page);
		((TextView) findViewById(R.id.tv_text_title)).setText(R.string.integral_rule_title);
		((TextView) findViewById(R.id.tv_text_content)).setText(R.string.integral_rule_content);
		findViewById(R.id.tv_text_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
