// Stand-in for the Umeng feedback SDK (not served): its feedback screen is the SDK's own, so nothing opens (no-op).
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
