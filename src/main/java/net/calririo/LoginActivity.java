/*
 * Shows a login form, checks that both fields are filled, then runs the login request on a worker
 * thread, which reports back through a main-thread Handler with code 1 (a user was returned), 2
 * (null result) or 111 (no network). On success the handler writes the returned account data into
 * the "abaobao" shared preferences and into static fields of AbaobaoApplication, stores the
 * account in the MoreUser table, may log into the Easemob chat SDK, registers push data and JPush
 * tags on another thread, and opens MainActivity. Accounts stored earlier prefill the form and can
 * be picked from a popup under the username field. onCreate calls initFindViews before
 * initViewsValue and initViewsEvent because both of those use the views it assigns.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.calririo.adapter.MoreUserAdapter;
import net.calririo.db.MoreUserDao;
import net.calririo.db.MoreUserDaoImpl;
import net.calririo.entities.MoreUser;
import net.calririo.entities.UserLogin;
import net.calririo.utils.DebugLog;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class LoginActivity extends PortraitBaseActivity implements View.OnClickListener {

    protected static final String TAG = LoginActivity.class.getName();
    private EditText txtPassWord, txtUserName;
    private Button btnLogin;
    private CheckBox savePasswordCB;
    private TextView mTvForgetPwd;
    private UserLogin userLogin;
    /**
     * Set to the current activity in onCreate so other code can reach it statically; it is not
     * cleared anywhere in this class.
     */
    public static LoginActivity instance = null;
    /**
     * Filled with JPush tags on the push-registration thread and reused by tagAliasCallback when
     * it retries, so both read the same set.
     */
    private Set<String> tagSet;
    private ImageView imgHeader_del, imgFooter_del, icon_moreuser, imgHeader,
            imgLock;
    private View line1, line2;
    /**
     * Built on the first call to showWindow and reused for later shows, so its list and adapter
     * are fixed at that point.
     */
    private PopupWindow popupWindow;
    private MoreUserDao moreuserdao;
    /**
     * Stored accounts in reversed DAO order, or null when the DAO returns none, so callers check
     * for null before reading index 0.
     */
    public static ArrayList<MoreUser> userlist;

    private TextView tx_register;

    /**
     * Shows the password clear icon only while the password field holds text, hiding it again once
     * the field is emptied.
     */
    TextWatcher watcher_pass = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (Utils.isEmptyString(s.toString()))
                imgFooter_del.setVisibility(View.GONE);
            else
                imgFooter_del.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as watcher_pass, applied to the username field and its clear icon.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (Utils.isEmptyString(s.toString()))
                imgHeader_del.setVisibility(View.GONE);
            else
                imgHeader_del.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_login);
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    public void initFindViews() {
        txtPassWord = (EditText) findViewById(R.id.txtPassword);
        txtUserName = (EditText) findViewById(R.id.txtUsername);
        btnLogin = (Button) findViewById(R.id.btn_login);
        imgHeader_del = (ImageView) findViewById(R.id.imgHeader_del);
        imgFooter_del = (ImageView) findViewById(R.id.imgFooter_del);
        icon_moreuser = (ImageView) findViewById(R.id.icon_moreuser);
        savePasswordCB = (CheckBox) findViewById(R.id.savePasswordCB);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tx_register = (TextView) findViewById(R.id.tx_register);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        imgHeader = (ImageView) findViewById(R.id.imgHeader);
        imgLock = (ImageView) findViewById(R.id.imgLock);
        icon_moreuser.setImageBitmap(Utils.readBitMap(this,
                R.drawable.moreuser_down));
    }

    public void initViewsValue() {
        // The DAO must exist before getMoreUserList runs, because that method reads from it.
        moreuserdao = new MoreUserDaoImpl(dbHelper);
        userlist = getMoreUserList();
        // A null list means no stored account, so the form stays empty; otherwise index 0 is safe
        // because getMoreUserList returns null for an empty result.
        if (userlist != null) {
            txtUserName.setText(userlist.get(0).getUserName());
            txtPassWord.setText(userlist.get(0).getPassWord());
            // An empty stored password is how an account saved without "remember password" is
            // marked, so the checkbox is cleared to match.
            if ("".equals(userlist.get(0).getPassWord()))
                savePasswordCB.setChecked(false);
        }
    }

    public void initViewsEvent() {
        btnLogin.setOnClickListener(this);
        imgHeader_del.setOnClickListener(this);
        imgFooter_del.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        tx_register.setOnClickListener(this);
        icon_moreuser.setOnClickListener(this);

        txtUserName.addTextChangedListener(watcher);
        txtPassWord.addTextChangedListener(watcher_pass);

        // Only one field's clear icon is shown at a time: gaining or losing focus hides the other
        // field's icon and shows this one only when it has focus and holds text.
        txtPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                imgHeader_del.setVisibility(View.GONE);
                imgFooter_del.setVisibility(hasFocus
                        && txtPassWord.getText().length() > 0 ? View.VISIBLE
                        : View.GONE);
                // Swaps the lock icon and the underline to their highlighted drawables while the
                // password field has focus.
                if (hasFocus) {
                    imgLock.setImageResource(R.drawable.icon_password_down);
                    line2.setBackgroundResource(R.drawable.bg_line_down);
                } else {
                    imgLock.setImageResource(R.drawable.icon_password);
                    line2.setBackgroundResource(R.drawable.bg_line);
                }
            }
        });
        txtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                imgHeader_del
                        .setVisibility(hasFocus
                                && txtUserName.getText().length() > 0 ? View.VISIBLE
                                : View.GONE);
                imgFooter_del.setVisibility(View.GONE);
                if (hasFocus) {
                    imgHeader.setImageResource(R.drawable.icon_user_down);
                    line1.setBackgroundResource(R.drawable.bg_line_down);
                } else {
                    imgHeader.setImageResource(R.drawable.icon_user);
                    line1.setBackgroundResource(R.drawable.bg_line);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity because a single listener serves every clickable view set
        // up in initViewsEvent.
        if (v.equals(btnLogin)) {
            // Username is checked before password, so if both are empty only the username prompt
            // appears and focus moves to that field.
            if (Utils.isEmptyString(txtUserName.getText().toString())) {
                txtUserName.requestFocus();
                Toast.makeText(this, getString(R.string.pleaase_input_username),
                        Toast.LENGTH_SHORT).show();
            } else if (Utils.isEmptyString(txtPassWord.getText().toString())) {
                txtPassWord.requestFocus();
                Toast.makeText(this,
                        getString(R.string.please_input_password),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The worker thread is handed to showProgressDialog together with the progress
                // text; it never touches views except to read the fields in doLogin, and it
                // reports only through handler.
                showProgressDialog(this, "",
                        getString(R.string.logining), new Thread(new Runnable() {

                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                // With no connection the request is skipped and code 111 makes the
                                // handler show the connection-failure toast.
                                if (isNetConnect(LoginActivity.this)) {
                                    doLogin(msg);
                                } else {
                                    msg.what = 111;
                                }
                                handler.sendMessage(msg);
                            }
                        }));
            }
        } else if (v.equals(imgHeader_del)) {
            txtUserName.setText("");
        } else if (v.equals(imgFooter_del)) {
            txtPassWord.setText("");
        } else if (v.equals(mTvForgetPwd)) {
            setIntentFormTo(LoginActivity.this, ForgetPwdActivity.class);
        } else if (v.equals(tx_register)) {
            setIntentFormTo(LoginActivity.this, RegisterActivity.class);
        } else if (v.equals(icon_moreuser)) {
            // The icon toggles the popup: a click while it is showing dismisses it, otherwise it
            // opens only when there is at least one stored account.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                if (userlist != null && userlist.size() > 0)
                    showWindow(line1);
            }
        }
    }

    /**
     * Returns null instead of an empty list, which is the contract initViewsValue and onClick rely
     * on.
     */
    private ArrayList<MoreUser> getMoreUserList() {
        ArrayList<MoreUser> userlist = moreuserdao.getUerList();
        if (userlist.size() == 0)
            return null;
        else
            Collections.reverse(userlist);// 逆序
        return userlist;
    }

    /**
     * The popup is as wide as the anchor view and drops 2 pixels below it; later calls only show
     * the existing window again.
     */
    private void showWindow(View parent) {

        if (popupWindow == null) {
            ListView lv_user = new ListView(this);
            lv_user.setDivider(new ColorDrawable(
                    getResources().getColor(R.color.light_gray_transparent)));
            // The adapter also gets the DAO, so rows can act on stored accounts while sharing the
            // same userlist instance.
            lv_user.setDividerHeight(2);
            MoreUserAdapter muadapter = new MoreUserAdapter(userlist, this,
                    moreuserdao);
            lv_user.setAdapter(muadapter);
            popupWindow = new PopupWindow(lv_user, parent.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable, outside-touchable window with a background drawable can be dismissed by
            // tapping outside it or pressing back.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(parent, 0, 2);
            lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Choosing an entry closes the popup and copies that account into both fields,
                    // clearing the checkbox when its stored password is empty.
                    popupWindow.dismiss();
                    txtUserName.setText(userlist.get(position).getUserName());
                    txtPassWord.setText(userlist.get(position).getPassWord());
                    if ("".equals(userlist.get(position).getPassWord()))
                        savePasswordCB.setChecked(false);
                }
            });
        } else {
            popupWindow.showAsDropDown(parent, 0, 2);
        }
    }

    /**
     * Runs on the worker thread and only fills in msg: code 2 when login returns null, else code 1
     * with the UserLogin in obj.
     */
    private void doLogin(Message msg) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("username", txtUserName.getText()
                .toString()));
        params.add(new BasicNameValuePair("password", txtPassWord.getText()
                .toString()));
        params.add(new BasicNameValuePair("version", Utils
                .getVersionName(LoginActivity.this)));
        // The os value is "android " followed by the platform release string.
        params.add(new BasicNameValuePair("os", "android "
                + android.os.Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("pcode", getString(R.string.growup_text)));
        // The result is also kept in userLogin so emCallBack can read the chat credentials again
        // when it retries.
        userLogin = abaobao.login(params);
        if (userLogin == null) {
            msg.what = 2;
        } else {
            msg.what = 1;
            msg.obj = userLogin;
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can safely
     * update views and show toasts.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed only while the activity is not finishing, before
            // any message code is handled.
            if (null != LoginActivity.this && !LoginActivity.this.isFinishing()) {
                if (null != topProgressDialog) {
                    topProgressDialog.dismiss();
                }
            }
            switch (msg.what) {
                case 2:
                    // Shows the error message from abaobao when it has one and falls back to a
                    // generic message when it is empty.
                    if (!TextUtils.isEmpty(abaobao.getErrorMessage())) {
                        Toast.makeText(LoginActivity.this,
                                abaobao.getErrorMessage(), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(
                                LoginActivity.this,
                                R.string.login_exception_please_contact_service,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    UserLogin user = ((UserLogin) msg.obj);
                    AbaobaoApplication.isActive = false;
                    if (user != null) {
                        // All values go into one editor and are written together by the commit
                        // further down.
                        SharedPreferences.Editor se = getSharedPreferences(
                                "abaobao", Context.MODE_PRIVATE).edit();

                        se.putString("token", user.getQuery());
                        // The numeric user id is stored as a string by concatenating it with an
                        // empty string.
                        se.putString("uid", user.getUserid() + "");
                        // The typed password is saved here whatever the checkbox state; only the
                        // MoreUser record respects the checkbox.
                        se.putString("userpass", txtPassWord.getText()
                                .toString());
                        se.putString("username", txtUserName.getText()
                                .toString());
                        se.putString("account", user.getAccount());
                        se.putString("accountName", user.getName());
                        se.putString("Nname", user.getNname());
                        se.putInt("usermold", user.getUsermold());
                        se.putInt("sex", user.getSex());
                        AbaobaoApplication.UserMold = user.getUsermold();
                        AbaobaoApplication.uid = user.getUserid();
                        AbaobaoApplication.query = user.getQuery();
                        se.putString("login_user_head", user.getHead());
                        se.putInt("hx_role", user.getHXRole());
                        se.putString("hx_uuid", user.getHXUuid());
                        se.putString("hx_user", user.getHXUser());
                        se.putString("hx_pwd", user.getHXPwd());

                        // School, role and class data are written only when userinfo is present;
                        // otherwise AbaobaoApplication keeps its previous role and class values.
                        if (user.userinfo != null) {
                            se.putString("schoolid", user.userinfo.sid);
                            AbaobaoApplication.get_role = user.userinfo.position;
                            se.putString("t", user.userinfo.position);
                            se.putString("sname", user.userinfo.sname);
                            // The class id is taken from the first class entry only, and both
                            // places that read it are guarded by this flag.
                            boolean hasClass = user.userinfo.classnameEntityList != null
                                    && !user.userinfo.classnameEntityList.isEmpty();
                            if (hasClass)
                                se.putString("login_user_classid",
                                        user.userinfo.classnameEntityList.get(0).cid);
                            AbaobaoApplication.get_role = user.userinfo.position;
                            AbaobaoApplication.class_name = user.userinfo.classname;
                            se.putString("classname", user.userinfo.classname);
                            if (hasClass)
                                AbaobaoApplication.class_id = user.userinfo.classnameEntityList
                                        .get(0).cid;
                            // Role "0" stores login_user as the "name" preference (default "name")
                            // followed by the user's name; roles "1" to "4" store just the name,
                            // and any other role leaves login_user unchanged.
                            if (AbaobaoApplication.get_role.equals("0")) {
                                se.putString(
                                        "login_user",
                                        preferences.getString("name", "name")
                                                + user.getName());
                            } else if (AbaobaoApplication.get_role
                                    .equals("1")) {
                                se.putString("login_user", user.getName());
                            } else if (AbaobaoApplication.get_role
                                    .equals("2")) {
                                se.putString("login_user", user.getName());
                            } else if (AbaobaoApplication.get_role
                                    .equals("3")) {
                                se.putString("login_user", user.getName());
                            } else if (AbaobaoApplication.get_role
                                    .equals("4")) {
                                se.putString("login_user", user.getName());
                            }
                        }

                        // The key includes the uid, so for uid 42 it is "upload_wifi42"; it is set
                        // to true and the application flag raised only the first time that uid
                        // logs in.
                        if (!preferences.contains("upload_wifi"
                                + AbaobaoApplication.uid)) {
                            AbaobaoApplication.isSetUploadWifi = true;
                            se.putBoolean("upload_wifi"
                                    + AbaobaoApplication.uid, true);
                        }
                        preferences.contains("upload_wifi"
                                + AbaobaoApplication.uid);

                        se.commit();
                        // The constant goes first, so a null role does not throw here and the
                        // school-level request still runs.
                        if (!"0".equals(AbaobaoApplication.get_role)) {
                            getSchoolLevelNewThread(user.getQuery());
                        }
                        getUserBindingInfo(LoginActivity.this, user.getQuery());// 获取绑定宝贝信息

                        MoreUser lu = new MoreUser();
                        lu.setUserName(txtUserName.getText().toString());
                        // The password is stored only when the checkbox is checked; otherwise the
                        // empty string marks the account as having no saved password.
                        if (savePasswordCB.isChecked())
                            lu.setPassWord(txtPassWord.getText().toString());
                        else
                            lu.setPassWord("");
                        moreuserdao.saveUser(lu);

                        // login_easemob
                        if (AbaobaoApplication.UserMold == 2
                                && !TextUtils.isEmpty(user.getHXUser())
                                && !TextUtils.isEmpty(user.getHXPwd())) {
                            EMChatManager.getInstance().login(user.getHXUser(), user.getHXPwd(), emCallBack);
                        }

                        registPushData();

                        // Starts MainActivity and finishes this activity, so back does not return
                        // to the login form.
                        SelectActivity();
                    } else {
                        Toast.makeText(
                                LoginActivity.this,
                                R.string.login_exception_please_contact_service,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 111:
                    Toast.makeText(LoginActivity.this,
                            R.string.common_connect_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };
    /**
     * 环信登入结果接收
     */
    EMCallBack emCallBack = new EMCallBack() {
        // Allows exactly one retry: the first error clears this flag and logs in again, and the
        // flag is never set back to true.
        public boolean connectAgain = true;

        @Override
        public void onSuccess() {
            DebugLog.s("EMC onSuccess");
            try {
                // Loads groups and conversations, fetches groups from the server, then broadcasts
                // with TYPE 1; any exception from these steps is caught and printed.
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                EMGroupManager.getInstance().getGroupsFromServer();
                sendBroadcast(new Intent("net.abaobao.service.frame_home_receiver").putExtra("TYPE", 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(int progress, String status) {}

        @Override
        public void onError(int code, final String message) {
            DebugLog.s("EMC onError");
            if (connectAgain) {
                connectAgain = false;
                // The retry reuses the credentials from userLogin and passes this same callback,
                // so a second error reaches the branch below.
                if (userLogin != null) {
                    EMChatManager.getInstance().login(userLogin.getHXUser(), userLogin.getHXPwd(), this);
                }
            } else {
                // The callback is not guaranteed to run on the main thread, so a looper is
                // prepared on the current thread before the toast is shown.
                Looper.prepare();
                Toast.makeText(getApplicationContext(), getString(R.string.message_login_fail_2, message), Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }
    };
    private void registPushData() {
        // Runs on its own thread because it makes network requests and reads the device id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts from the token-based parameters and adds an empty tag, the device IMEI,
                // the OS string and the stored uid as alias.
                List<BasicNameValuePair> params = getInstanceParamsByToken();
                params.add(new BasicNameValuePair("tag", ""));

                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                params.add(new BasicNameValuePair("imei", telephonyManager.getDeviceId()));
                params.add(new BasicNameValuePair("os", "android " + android.os.Build.VERSION.RELEASE));
                params.add(new BasicNameValuePair("alias", preferences.getString("uid", "")));

                // The push data is sent for every user, while JPush tags are set only for user
                // mold 2 below.
                abaobao.registPushData(params);

                // jpush
                tagSet = new LinkedHashSet<String>();
                if (AbaobaoApplication.UserMold == 2) {
                    String[] sTagItmes = abaobao
                            .getJpushTags(getInstanceParamsByToken());
                    if (sTagItmes != null) {
                        for (String sTagItme : sTagItmes) {
                            // A single invalid tag stops tag registration entirely: a toast is
                            // shown and JPush is never called.
                            if (!Utils.isValidTagAndAlias(sTagItme)) {
                                Looper.prepare();
                                Toast.makeText(LoginActivity.this,
                                        R.string.error_tag_gs_empty,
                                        Toast.LENGTH_SHORT).show();
                                Looper.loop();
                                return;
                            }
                            tagSet.add(sTagItme);
                        }
                        // The uid from preferences is used as alias together with the collected
                        // tags, and tagAliasCallback handles the outcome.
                        JPushInterface.setAliasAndTags(getApplicationContext(),
                                preferences.getString("uid", ""), tagSet,
                                tagAliasCallback);
                    } else {
                        // A null tag array means the request failed; the server's error message is
                        // shown only when one is available.
                        if (!TextUtils.isEmpty(abaobao.getErrorMessage())) {
                            Looper.prepare();
                            Toast.makeText(LoginActivity.this,
                                    abaobao.getErrorMessage(),
                                    Toast.LENGTH_SHORT).show();
                            Looper.loop();
                        }
                        return;
                    }
                }
            }
        }).start();
    }
    TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        // As in emCallBack, a non-zero result code gets one retry with the same alias and tagSet,
        // and only a second failure shows a toast.
        public boolean connectAgain = true;

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            DebugLog.d("JPush", "tag and alias = " + code);
            if (code != 0) {
                if (connectAgain) {
                    connectAgain = false;
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            preferences.getString("uid", ""), tagSet,
                            tagAliasCallback);
                } else {
                    Toast.makeText(LoginActivity.this,
                            R.string.jpush_regist_failed, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    };

    /**
     * Finishes this activity after starting the target, so the login screen is removed from the
     * back stack.
     */
    private void startOtherActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        finish();
    }

    private void SelectActivity() {
        startOtherActivity(MainActivity.class);
    }

}
