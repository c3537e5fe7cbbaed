/*
 * Runs the daily sign-in screen: it shows the sign-in button, the user's point total, a web page
 * and a paged list of point-change records. onCreate injects the views, init sets up the widgets,
 * then initDate reads the sign state passed in the Intent and either signs in at once through
 * toSign or shows the data and loads the first page. Both toSign callbacks end by reloading page 1
 * through getSignList, which fills ImtegralSignAdapter. Pull-down and pull-up on the list call
 * getSignList again, with nowPage tracking the last page asked for.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.AbsViewHolderAdapter;
import net.calririo.entities.SignScore;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.DateUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * <p>
 * Title:每日签到
 * </p>
 *
 */
public class ReceiveIntegralActivity extends PortraitBaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The click attribute routes taps on this view to onClick below; like every injected field it
     * stays null until initInjectedView runs in onCreate.
     */
    @ViewInject(click = "onClick", id = R.id.intergal_back)
    ImageView mBackImg;
    @ViewInject(click = "onClick", id = R.id.integral_sign_but)
    Button mSignDayBut;

    @ViewInject(id = R.id.my_integral)
    TextView mIntegral;

    @ViewInject(id = R.id.integral_progress)
    ProgressBar mIntegralProgress;

    @ViewInject(id = R.id.integral_webview)
    WebView mIntegralWebView;

    @ViewInject(click = "onClick", id = R.id.iv_instructions)
    ImageView mIntegralImg;
    @ViewInject(id = R.id.integral_detail_list)
    PullToRefreshListView mSignDetailList;
    /**
     * Created in init before any request is sent, so the response handlers can rely on it being
     * non-null.
     */
    private ImtegralSignAdapter mAdapter;
    /**
     * Holds only the most recently received page; each successful list response replaces it rather
     * than adding to it.
     */
    private List<SignScore> mList = new ArrayList<SignScore>();

    @ViewInject(id = R.id.integral_detail)
    TextView mIntegralDatailText;

    /**
     * Whether today's sign-in is done; it decides whether the sign button can be pressed, through
     * setData and setSignButBackground.
     */
    private boolean isSign = false;
    private int mTotleScore = 0;
    /**
     * Points earned by the latest successful sign-in, added once into mTotleScore.
     */
    private int mAtimeScore = 0;
    private int mSignDays = 0;
    /**
     * Last page requested by pull-up; pull-down resets it to 1.
     */
    private int nowPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_integral);
        // Must come after setContentView, because injection looks the ids up in the inflated
        // layout, and before init, which uses the injected fields.
        FinalActivity.initInjectedView(this);
        init();
        initDate();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {

        mIntegralProgress.setMax(400);
        mIntegralProgress.setProgress(180);

        mIntegralWebView
                .setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mIntegralWebView.getSettings().setSupportZoom(true);
        mIntegralWebView.getSettings().setBuiltInZoomControls(true);
        mIntegralWebView.getSettings().setJavaScriptEnabled(true);
        mIntegralWebView.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(true);
        mIntegralWebView.getSettings().setAllowFileAccess(true);
        mIntegralWebView.getSettings().setAppCacheEnabled(true);
        mIntegralWebView.getSettings().setLoadsImagesAutomatically(true);
        String url = "https://www.baidu.com";
        mIntegralWebView.loadUrl(url);

        // The list needs its adapter and refresh listener before initDate can start a request
        // whose response calls update or append.
        mAdapter = new ImtegralSignAdapter(this, R.layout.item_integral_list);
        mSignDetailList.setOnRefreshListener(this);
        mSignDetailList.setAdapter(mAdapter);
    }

    private void initDate() {
        // The extra is an int flag: any non-zero value means signed in, and an absent extra counts
        // as 0, so the screen then signs in automatically.
        isSign = getIntent().getIntExtra("isSign", 0) != 0;
        mSignDays = getIntent().getIntExtra("signDays", 0);
        mTotleScore = getIntent().getIntExtra("score", 0);
        if (!isSign) {
            // When not yet signed in, setData and the first list load are left to toSign's
            // callbacks.
            toSign();
        } else {
            setData();
            getSignList(1);
        }
    }

    private void setData() {
        // For example, with mSignDays at 3 the label is the sign_days string, then "3", then the
        // day string.
        mSignDayBut.setText(getString(R.string.sign_days) + mSignDays
                + getString(R.string.day));
        mIntegral.setText(getString(R.string.my_integral) + mTotleScore);
        // Keeps the button clickable only while today's sign-in is still open.
        if (isSign) {
            mSignDayBut.setClickable(false);
        } else {
            mSignDayBut.setClickable(true);
        }

    }

    private void toSign() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("Token", AbaobaoApplication.token);
        param = HttpHelper
                .addCommParams(HttpConstants.SIGN_OF_PARENT, param);
        // Posts the user token plus the common parameters from HttpHelper; the response arrives in
        // the handler below.
        client.post(HttpConstants.GET_API
                        + HttpConstants.SIGN_OF_PARENT, param,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        AbaobaoApplication.showLog("onSuccess==" + arg2);
                        try {
                            JSONObject jsonObject = new JSONObject(arg2);
                            if (jsonObject.getInt("result") == 0) {
                                AbaobaoApplication
                                        .showShortToast(R.string.sign_success);
                                // Takes the points granted from query.score; for example a total
                                // of 100 and a score of 5 give 105, and 3 sign-in days become 4.
                                mAtimeScore = jsonObject.getJSONObject("query").getInt("score");
                                mTotleScore = mTotleScore + mAtimeScore;
                                mSignDays = mSignDays + 1;
                                isSign = true;
                                setSignButBackground(true);
                            } else {
                                // 判断是否已经签到
                                if (jsonObject.getInt("result") == -4) {
                                    isSign = true;
                                    setSignButBackground(true);
                                } else {
                                    // Any other result code leaves sign-in open, so the button is
                                    // enabled again for a retry and the server message is shown.
                                    isSign = false;
                                    setSignButBackground(false);
                                }

                                AbaobaoApplication.showShortToast(jsonObject
                                        .getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs for every response, even after a caught parse error, so the label
                        // shows whatever counts were updated above; setData then sets clickability
                        // from isSign again.
                        setData();
                        getSignList(1);
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
            Throwable arg3) {
                        AbaobaoApplication.showLog("onFailure==" + arg2);
                        AbaobaoApplication.showShortToast(R.string.sign_fail);
                        // Failure changes neither the counts nor isSign and does not call setData,
                        // so only the button state and the list are refreshed.
                        setSignButBackground(false);
                        getSignList(1);
                    }
                });
    }

    // 设置签到按钮背景
    private void setSignButBackground(boolean isSign) {
        // The parameter shadows the field of the same name; only the argument decides the
        // background and clickability, and the field is left as it is.
        if (isSign) {
            mSignDayBut.setBackgroundResource(R.drawable.bg_sign_n);
            mSignDayBut.setClickable(false);
        } else {
            mSignDayBut.setBackgroundResource(R.drawable.bg_sign_s);
            mSignDayBut.setClickable(true);
        }
    }

    /**
     * Loads one page of point-change records, four per request; page 1 replaces the list and
     * higher pages are appended.
     */
    private void getSignList(int page) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("Token", AbaobaoApplication.token);
        param.put("page", page);
        param.put("limit", 4);
        param = HttpHelper.addCommParams(
                HttpConstants.USER_INTEGRAL_CHANGE_RECORD, param);
        client.post(HttpConstants.GET_API
                        + HttpConstants.USER_INTEGRAL_CHANGE_RECORD, param,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        AbaobaoApplication.showLog("onSuccess==" + arg2);
                        // Called before parsing so the pull indicator stops even when the body
                        // turns out to be invalid JSON.
                        mSignDetailList.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(arg2);
                            if (jsonObject.getInt("result") == 0) {
                                Gson gson = new Gson();
                                // The TypeToken carries the generic element type, which Gson needs
                                // to build a List of SignScore rather than a list of untyped maps.
                                mList = gson.fromJson(jsonObject
                                        .getJSONArray("query").toString(),
                                        new TypeToken<List<SignScore>>() {
                                        }.getType());
                                if (page == 1) {
                                    mAdapter.update(mList);
                                } else {
                                    // An empty later page keeps the rows already shown and only
                                    // shows a toast.
                                    if (mList.size() == 0) {
                                        AbaobaoApplication
                                                .showShortToast(R.string.there_is_no_data);
                                    } else {
                                        mAdapter.append(mList);
                                    }
                                }
                                // Visibility depends on the size of the page just received, not on
                                // how many rows the adapter already holds.
                                if (mList.size() == 0) {
                                    mIntegralDatailText
                                            .setVisibility(View.GONE);
                                } else {
                                    mIntegralDatailText
                                            .setVisibility(View.VISIBLE);
                                }
                            } else {
                                AbaobaoApplication.showShortToast(jsonObject
                                        .getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
            Throwable arg3) {
                        mSignDetailList.onRefreshComplete();
                        AbaobaoApplication
                                .showShortToast(R.string.common_loading_fail);
                        AbaobaoApplication.showLog("onFailure==" + arg2);
                    }
                });

    }

    /**
     * The checks are independent ifs, but a click comes from a single view, so at most one branch
     * runs.
     */
    public void onClick(View v) {
        if (v == mBackImg) {
            finish();
        }
        if (v == mIntegralImg) {
            Intent intent = new Intent(ReceiveIntegralActivity.this,
                    IntegralRuleDescriptionActivity.class);
            startActivity(intent);
        }
        if (v == mSignDayBut) {
            // 点击签到预过签到接口，并获得积分
            toSign();
        }
    }

    /**
     * Binds one SignScore to a list row: its content, the signed point change and the formatted
     * time.
     */
    public static class ImtegralSignAdapter extends AbsViewHolderAdapter<SignScore> {

        public ImtegralSignAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        protected void bindData(int pos, SignScore itemData) {
            TextView mContentText = (TextView) getViewFromHolder(R.id.item_integral_content);
            TextView mTimeText = (TextView) getViewFromHolder(R.id.item_integral_content_time);
            TextView mIntegralNumText = (TextView) getViewFromHolder(R.id.item_integral_num);
            mContentText.setText(itemData.getContent());
            // Negative scores already carry their minus sign; others get a plus, so 5 shows "+5",
            // -3 shows "-3" and 0 shows "+0".
            if (itemData.getScore() < 0) {
                mIntegralNumText.setText(itemData.getScore() + "");
            } else {
                mIntegralNumText.setText("+" + itemData.getScore());
            }
            // Treats ct as seconds; the long literal keeps the product in long arithmetic, since
            // for example 1,500,000,000 × 1000 goes far beyond the int range.
            String data = DateUtils.getDateTime(itemData.getCt() * 1000L);
            mTimeText.setText(data);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A fresh pull-down always starts again from the first page, which replaces the adapter
        // contents.
        nowPage = 1;
        getSignList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // nowPage advances on every pull-up, whether or not the previous page came back empty.
        nowPage++;
        getSignList(nowPage);
    }

}
