/*
 * Shows a full text in the shared text-page layout: a fixed title, the commentStr extra as the
 * body with smiley codes turned into images by SmileyParser, and a back view that finishes the
 * screen.
 */
package net.calririo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.calririo.utils.SmileyParser;

/**
 * 成长记录的全文（CommentDetailActivity中内容超过100字时打开）
 */
public class CommentTextDetailActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_text_page);
		((TextView) findViewById(R.id.tv_text_title)).setText(R.string.detail);
		((TextView) findViewById(R.id.tv_text_content)).setText(new SmileyParser(this).replace(getIntent()
				.getStringExtra("commentStr")));
		findViewById(R.id.tv_text_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
