/*
 * Shows a Receipt passed as the "RECEIPT" serializable extra: a title with the read and unread
 * counts and two scrollable text views listing each group. onClick closes the screen whatever view
 * was clicked.
 */
package net.calririo;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import net.calririo.entities.Receipt;

public class ReceiptActivity extends PortraitBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt);
		((TextView) findViewById(R.id.tv_read)).setMovementMethod(ScrollingMovementMethod.getInstance());
		((TextView) findViewById(R.id.tv_unread)).setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// The extra must be present; the counts in the title are the lengths of the read and
		// unread arrays.
		Receipt r = (Receipt) getIntent().getSerializableExtra("RECEIPT");
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.receipt_title, r.getRead().length, r.getNoRead().length));
		((TextView) findViewById(R.id.tv_read)).setText(r.getReadString());
		((TextView) findViewById(R.id.tv_unread)).setText(r.getNoReadString());		
	}

	public void onClick(View v) {
		finish();
	}

}
