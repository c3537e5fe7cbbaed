/*
 * Lets the user write or edit a comment with a star rating for an O2O coupon, then submits it on a
 * background thread. The launching intent decides the mode: isComment 1 loads the existing comment
 * for orderID into the form, and the send button posts the text and score for couponID. Worker
 * threads store their reply in objComent and signal the main-thread handler, which fills the form
 * or shows a toast and closes.
 */
package net.calririo.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import net.calririo.R;
import net.calririo.o2o.entities.O2OComment;
import net.calririo.o2o.utils.Display;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.O2OMessage;

public class O2OCommentActivity extends Activity {
	private Intent intent;
	private O2OBizImpl o2oBizImpl;
	private O2OComment objComent;
	private TextView showcomment;
	private TextView comment;
	private TextView tvTitle;
	private ImageView ivBack;
	private ImageView btn_send;
	/**
	 * Rest_Length is 280 minus the current text length, so after 30 characters the label shows
	 * 250.
	 */
	private final int MAX_LENGTH = 280;
	private int Rest_Length = MAX_LENGTH;
	/**
	 * Compared with the isComment extra; only UPDATECOMMENT (1) loads an existing comment.
	 */
	private int ADDCOMMENT = 0;
	private int UPDATECOMMENT = 1;
	private RatingBar rating_bar;;
	/**
	 * Starts at 2.0 and becomes twice the star rating once the bar moves.
	 */
	private float socre = 2.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2ocomment);

		initViews();
	}

	private void initViews() {
		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		btn_send = (ImageView) findViewById(R.id.btn_send);
		rating_bar = (RatingBar) findViewById(R.id.rating_bar);
		rating_bar.setOnRatingBarChangeListener(barChangeListener);
		btn_send.setOnClickListener(clickListener);
		comment = (TextView) findViewById(R.id.comment);
		comment.addTextChangedListener(textWatcher);

		showcomment = (TextView) findViewById(R.id.showcomment);
		// Shows the full 280 before any text is entered.
		showcomment.setText(getString(R.string.inputstring) + Rest_Length + getString(R.string.singleword));
		ivBack.setOnClickListener(clickListener);
		tvTitle.setText(getResources().getString(R.string.o2o_comment));

		intent = getIntent();
		getComment(intent);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.btn_send:
				sendCommentOrUpdateComment(intent);
				break;

			default:
				break;
			}
		}
	};

	/*
	 * 评论
	 */
	private void sendCommentOrUpdateComment(Intent intent) {
		if (intent != null) {

			int commentid = -1;
			int serviceType = ADDCOMMENT;

			String couponId = intent.getStringExtra("couponID");
			int isComment = intent.getIntExtra("isComment", -1);

			// The mode travels in commentid: isComment 0 gives 0, any other value, including a
			// missing extra (-1), gives 1.
			if (isComment == ADDCOMMENT) {
				commentid = ADDCOMMENT;
			} else {
				commentid = UPDATECOMMENT;
			}

			// Nothing is sent when couponID is empty.
			if (couponId.length() != 0) {
				String content = comment.getText().toString();

				// A zero score, such as the bar dragged back to no stars, is sent as 2.0 instead.
				if (socre == 0) {
					socre = 2.0f;
				}

				addOrUpdateComment(serviceType, couponId, content, socre, commentid);
			}

		}
	}

	/*
	 * 添加评论或更新评论
	 */
	private void addOrUpdateComment(final int serviceType, final String couponId, final String content, final float score,
			final int commentid) {
		// The request runs off the main thread; the handler message moves the result display back
		// onto it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				objComent = o2oBizImpl.addO2OComment(serviceType, couponId, content, score, commentid);
				handler.sendEmptyMessage(O2OMessage.UPDATE_COMMENT);
			}
		}).start();
	}

	/*
	 * 获得评论值
	 */
	private void getComment(Intent intent) {
		if (intent != null) {
			int isComment = intent.getIntExtra("isComment", -1);
			final int orderID = intent.getIntExtra("orderID", -1);

			// A missing extra (-1) or 0 leaves the form empty; only 1 fetches the existing
			// comment.
			if (isComment != -1) {
				if (isComment == UPDATECOMMENT) {
					initComment(orderID);
				}
			}
		}
	}

	private void initComment(final int orderID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				objComent = o2oBizImpl.getSingleComment(orderID);
				handler.sendEmptyMessage(O2OMessage.GET_COMMENT_SINGLE);
			}
		}).start();
	}

	private RatingBar.OnRatingBarChangeListener barChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Stored as twice the stars: 3.5 stars become 7.0, which setCommentValue halves back
			// when loading.
			socre = rating * 2;

		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Recomputed here; afterTextChanged then shows the new value, since beforeTextChanged
			// still shows the old one.
			Rest_Length = MAX_LENGTH - comment.getText().length();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			showcomment.setText(getString(R.string.inputstring) + Rest_Length + getString(R.string.singleword));
		}

		@Override
		public void afterTextChanged(Editable s) {
			showcomment.setText(getString(R.string.inputstring) + Rest_Length + getString(R.string.singleword));
		}
	};

	/**
	 * Created with the activity on the main thread, so these view updates run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case O2OMessage.UPDATE_COMMENT:
				showSuccessOrFail();
				break;

			case O2OMessage.GET_COMMENT_SINGLE:
				setCommentValue();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 评论成功或失败
	 */
	private void showSuccessOrFail() {
		String content = null;
		// Success shows a fixed message; failure prefers the DAO's error text and falls back to a
		// generic one. The activity finishes either way.
		if (objComent != null) {
			int isCommentSuccess = objComent.getIsSuccess();
			if (isCommentSuccess == 1) { // 表示成功
				content = getString(R.string.sendmsgcomment);
			} else { // 表示失败
				content = o2oBizImpl.o2oDao.getErrorMessage();
				if (TextUtils.isEmpty(content)) {
					content = getString(R.string.failcomment);
				}
			}
		}
		Display.showToast(getApplicationContext(), content);
		finish();
	}

	/*
	 * 单独设置评论值
	 */
	private void setCommentValue() {
		if (objComent != null) {
			float score = objComent.getScore();
			// A score of 0 leaves the bar untouched; a score of 8 shows as 4 stars.
			if (score != 0) {
				rating_bar.setRating((score / 2));
			}

			String content = objComent.getContent();
			if (content.length() != 0) {
				comment.setText(content);
			}
		}
	}

}
