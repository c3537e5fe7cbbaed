/*
 * Shows a profile form with name, head image, sex and birthday, fills it from an asynchronous
 * server request on create, and saves edits from a worker thread. onCreate binds the views, starts
 * the load request whose callback fills the fields, and then wires the clicks. A head image comes
 * from the camera (request 1) or the gallery (request 11), and both paths go through a 240x240
 * crop (request 7). The crop writes into mImageOutPutFile, which the save step later uploads. The
 * save thread reports back through mHandler with a message code. Sex is read from and written to
 * the local "abaobao" preferences, not taken from the server response.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;

import net.calririo.entities.TeacherInfoEntity;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;
import net.calririo.view.utils.ActionSheetDialog;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Screen that loads and saves the profile; it also handles its own click events and picker
 * results.
 */
public class CompleteDataActivity extends PortraitBaseActivity implements View.OnClickListener  {

    /**
     * Message code that mHandler maps to the delete-failure toast; the codes sent by this class
     * are the literals 111, 4 and -4.
     */
    private static final int DELETE_FAIL = -100;

    private ImageView ivBack;

    private RelativeLayout mRlBabyHeadLayout;
    private EditText mEtName;
    private ImageView mIvHead;
    private TextView mRgSex;
    private RelativeLayout mRlDataLayout;
    private TextView mTvBirthday;
    private TextView mBtnSave;
    
    /**
     * Toggled by tapping the sex label, sent as the "sex" parameter, and stored in preferences on
     * a successful save.
     */
    private int mSex;//性别，0男1女
    /**
     * Destination URI for the gallery crop; it is rebuilt from mImagePath when the activity is
     * restored.
     */
    private Uri mImageUri = null;
    /**
     * Holds "year/MM/dd" text, either from the server or from formatDate; an empty value makes
     * getDisplayData fall back to today.
     */
    private String mBirthdayStr = "";
    
    /**
     * Head image URL from the server, also used as the image loader cache key.
     */
    private String mHeadImagePath = "";

    /** 跟日期相关数据*/
    private int mYear;
    /**
     * Zero-based, like Calendar.MONTH, so text Y/03/07 gives mMonth 2.
     */
    private int mMonth;
    private int mDay;
    private TextView tvTitle;
    /**
     * File the camera or crop writes into; when it is non-null and exists at save time, the head
     * image is uploaded.
     */
    private File mImageOutPutFile;
    private String mImagePath;
    
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code first closes the progress dialog that was opened for the save.
            if(topProgressDialog != null) {
                topProgressDialog.dismiss();
            }
            switch (msg.what) {
            
            case DELETE_FAIL:
                Toast.makeText(CompleteDataActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                break;
            case 111:
                Toast.makeText(CompleteDataActivity.this, R.string.common_connect_fail, Toast.LENGTH_SHORT).show();
                break;
            // Success code: the chosen sex is persisted because the load path reads sex from
            // preferences rather than from the response.
            case 4:
                SharedPreferences sp = getSharedPreferences("abaobao", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("sex", mSex);
                        editor.commit();
                finish();
                break;
            case -4:
                Toast.makeText(CompleteDataActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initViewsValue and initViewsEvent use them.
        setContentView(R.layout.activity_complete_data);
        
        initFindViews();
        initViewsValue();
        initViewsEvent();
        
        // Makes sure the temp image folder exists before choosePhoto creates its output file
        // there.
        File file = new File(FileManager.SDPATH_TEMP_IMAGE);
        if (!file.exists()) {
            file.mkdirs();
        }
    };

    public void initFindViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        mRlBabyHeadLayout = (RelativeLayout) findViewById(R.id.layout_baby_pic);
        mEtName = (EditText) findViewById(R.id.txt_name);
        mIvHead = (ImageView) findViewById(R.id.img_baby_head);
        mRgSex = (TextView) findViewById(R.id.tv_sex);
        mRlDataLayout = (RelativeLayout) findViewById(R.id.date_layout);
        mTvBirthday = (TextView) findViewById(R.id.txt_birthday);
        mBtnSave = (TextView) findViewById(R.id.btn_save);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
    }

    public void initViewsValue() {
        tvTitle.setText(getResources().getString(R.string.perfect_baby_data));
        ivBack.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.VISIBLE);
        mIvHead.setImageBitmap(null);
        // Closed again in both onSuccess and onFailure.
        showLoadingDialog("");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", AbaobaoApplication.token);
        params.put("uid", AbaobaoApplication.uid);
        // The returned params object replaces the local one and is what gets posted.
        params = HttpHelper.addCommParams(HttpConstants.OTHERCONCERNLIST_URL_POST,params);
        client.post(HttpConstants.GET_API+HttpConstants.OTHERCONCERNLIST_URL_POST,params,new TextHttpResponseHandler() {
             
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // A result of 0 means the query object holds the profile; any other value
                    // shows the server text stored under key "meaasge".
                    if(jsonObject.getInt("result")==0)
                    {
                        Gson gson = new  Gson();
                        TeacherInfoEntity mEntity = gson.fromJson(jsonObject.getJSONObject("query").toString(), TeacherInfoEntity.class);
                        mHeadImagePath = mEntity.getHurl();
                        // Drops this URL from the disk cache and the memory cache, then clears the
                        // memory cache, so the image is fetched again even when the URL is
                        // unchanged.
                        imageLoader.getDiskCache().remove(mHeadImagePath);
                        imageLoader.getMemoryCache().remove(mHeadImagePath);
                        imageLoader.getMemoryCache().clear();
                        imageLoader.displayImage(mHeadImagePath, mIvHead);
                        mEtName.setText(mEntity.getName());
                        String birthday = mEntity.getBirthday();
                        mBirthdayStr = mEntity.getBirthday();
                        mTvBirthday.setText(birthday);
                        // Sex defaults to 0, shown as male, when nothing has been saved yet.
                        SharedPreferences sp = getSharedPreferences("abaobao", Context.MODE_PRIVATE);
                        int sex = sp.getInt("sex", 0);
                        mSex = sex;
                        if(1 == sex)
                        {
                            mRgSex.setText(R.string.female);
                        }else
                        {
                            mRgSex.setText(R.string.male);
                        }
                    }else
                    {
                        AbaobaoApplication.showShortToast(jsonObject.getString("meaasge"));
                    }
                } catch (Exception e) {
                    // Any JSON or parsing failure only prints here; the fields keep their previous
                    // values.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                    Throwable error) {
                dismissLoadingDialog();
                AbaobaoApplication.showShortToast(R.string.common_loading_fail);
            }
        });
    }

    public void initViewsEvent() {
        ivBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mRgSex.setOnClickListener(this);
        mRlDataLayout.setOnClickListener(this);
        mRlBabyHeadLayout.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The toggle reads the label text: showing male switches to female and 1, anything else
        // switches to male and 0. The chain below compares other views, so a sex tap does nothing
        // more.
        if (v == mRgSex) {
            if (mRgSex.getText().toString().equals(getString(R.string.male))) {
                mRgSex.setText(R.string.female);
                mSex = 1;
            } else {
                mRgSex.setText(R.string.male);
                mSex = 0;
            }
        }
        if (v.equals(ivBack)) {
            finish();
        } else if (v.equals(mBtnSave)) {
            // Name is checked before birthday, so only the first missing field is reported.
            if (Utils.isEmptyString(mEtName.getText().toString())) {
                Toast.makeText(CompleteDataActivity.this, getString(R.string.please_input_name), Toast.LENGTH_SHORT).show();
            } else if (Utils.isEmptyString(mTvBirthday.getText().toString())) {
                Toast.makeText(CompleteDataActivity.this, getString(R.string.please_select_birthday), Toast.LENGTH_SHORT).show();
            } else {
                // The save runs on the thread handed to showProgressDialog; its outcome returns
                // through mHandler, which closes the dialog.
                showProgressDialog(CompleteDataActivity.this, "", getString(R.string.commiting_message_please_wait),
                        new Thread(new Runnable() {

                            
                            @Override
                            public void run() {
                                modifyBabyInfo();
                            }
                        }));

            }
        } else if (v.equals(mRlDataLayout)) {
            // Must run first so the picker opens on the current birthday or today.
            getDisplayData();
            pickDate();
        } else if (v.equals(mRlBabyHeadLayout)) {
            showImageDialog();
        }

    }

    private void getDisplayData() {
        // Any other value must be three numeric parts split on "/"; Y/03/07 gives month index 2
        // and day 7, and other text throws.
        if ("".equals(mBirthdayStr)) { //没有生日信息，默认显示当天
            Calendar cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] ss = mBirthdayStr.split("/");
            mYear = Integer.parseInt(ss[0]);
            mMonth = Integer.parseInt(ss[1]) - 1;
            mDay = Integer.parseInt(ss[2]);
        }
    }

    /**
     * Runs off the main thread and sends exactly one message on every path: 111 when offline,
     * otherwise 4 or -4. With a new image it decodes the file, saves it again, uploads it to get a
     * URL, updates the head with that URL, and then updates the other fields. Without a new image
     * it only updates the fields.
     */
    private void modifyBabyInfo() {
        Message msg = Message.obtain();
        abaobao = getInstance();
        if (!isNetConnect(CompleteDataActivity.this)) {
            msg.what = 111;
            mHandler.sendMessage(msg);
        } else {
            List<BasicNameValuePair> params = getInstanceParamsByToken();
            // A cancelled capture can leave the file missing, and then only the other fields are
            // saved.
            if (mImageOutPutFile!= null && mImageOutPutFile.exists()) { //更换头像URL
                Uri imgUri = Uri.fromFile(mImageOutPutFile);
                Bitmap imgBitmap = decodeUriAsBitmap(imgUri);
              // The per-user "pic_quality" flag picks save quality 100 when true and 90 otherwise.
              boolean isQualityHigh = preferences.getBoolean(
                           "pic_quality" + AbaobaoApplication.uid, false);
               String tempPath = Utils.saveLocalPic(mImagePath,
                       String.valueOf(System.currentTimeMillis()),isQualityHigh?100:90,imgBitmap);
                String uploadHeadUtype = "2";
                String uploadPid = "";
                String tempPicUrl = abaobao.postFile(token,HttpConstants.GET_API+HttpConstants.UPLOAD_HEAD_URL_POST, tempPath, uploadHeadUtype,
                        uploadPid);

                System.out.println("url = " + tempPicUrl);

                // An empty upload URL skips both updates and reports -4.
                if (!Utils.isEmptyString(tempPicUrl)) {
                    // The URL is appended to the token parameters for the head update call.
                    params.add(new BasicNameValuePair("url", tempPicUrl));
                    // 更新头像
                    boolean uploadHead = abaobao.uploadUserHeader(params);
                    // 更新基本信息
                    params = getModifyUserInfoNamePair();
                    
                    String modifyResult = abaobao.ModifUserInfo(params);
                    // Reports 4 only when the head update returns true and the field update
                    // returns "success"; only then are the name and new URL stored under
                    // login_user and login_user_head.
                    if (uploadHead && "success".equals(modifyResult)) {
                        msg.what = 4;
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("login_user", mEtName.getText().toString());
                        editor.putString("login_user_head", tempPicUrl);
                        editor.commit();
                    } else {
                        // msg.obj carries the server result text, or a fixed fallback retry
                        // message when the result is null.
                        if (modifyResult != null) {
                            msg.obj = modifyResult;
                        } else {
                            msg.obj = "修改异常，请稍候再试";
                        }
                        msg.what = -4;
                    }
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = -4;
                    mHandler.sendMessage(msg);
                }
            } else {

                params = getModifyUserInfoNamePair();
                // 更新基本信息
                String modifyResult = abaobao.ModifUserInfo(params);
                // Without an image, the result depends only on the "success" reply.
                msg.what = "success".equals(modifyResult) ? 4 : -4;
                mHandler.sendMessage(msg);
            }
        }
    }

    private List<BasicNameValuePair> getModifyUserInfoNamePair() {
        // Builds a fresh token list each call, so the "url" entry added for the head update is not
        // sent here.
        List<BasicNameValuePair> params = getInstanceParamsByToken();
        params.add(new BasicNameValuePair("nickname", ""));
        params.add(new BasicNameValuePair("realname", mEtName.getText().toString()));
        params.add(new BasicNameValuePair("sex", mSex + ""));
        // Birthday is sent exactly as shown in the text view, in "year/MM/dd" form.
        params.add(new BasicNameValuePair("birthday", mTvBirthday.getText().toString()));
        return params;
    }
    
    /** 打开图片选择器*/
    public void showImageDialog() {
        // A cancelable sheet: camera starts request 1 and gallery starts request 11; both lead to
        // crop request 7.
        final ActionSheetDialog mDialog = new ActionSheetDialog(this).builder();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.addSheetItem(getString(R.string.camera), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                getPicFromCapture(1);
            }
        });
        mDialog.addSheetItem(getString(R.string.select_picture), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                choosePhoto(11);
            }
        });

        mDialog.show();
    }

    /**
     * 指定相机拍「照片」行为,结果数据保存在图片目录
     * @param requestCode 请求码
     * */
    private void getPicFromCapture(int requestCode) {
        // 判断SD卡是否存在，要存储拍摄后的照片
        if (!FileManager.checkSDCardExist()) {
            // Returns before setting mImageOutPutFile, so an earlier choice remains in place.
            Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
            return;
        }
        // Camera output goes to the image folder, not the temp folder; mImagePath is kept so the
        // path survives if the activity is recreated during capture.
        mImageOutPutFile = new File(FileManager.SDPATH_IMAGE, Utils.getPhotoFileName());
        mImagePath = mImageOutPutFile.getAbsolutePath();
        Intent intent = Utils.getPicFromCapture(this, mImageOutPutFile);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 在临时目录中准备图片输出文件
     * @param requestCode 请求码
     * */
    private void choosePictureCrop(int requestCode) {
        // 用于保存所生成的图片文件
        mImageOutPutFile = new File(FileManager.SDPATH_TEMP_IMAGE, Utils.getPhotoFileName());
        mImagePath = mImageOutPutFile.getAbsolutePath();
        mImageUri = Uri.fromFile(mImageOutPutFile);
    }

    /**
     * 指定调用相册行为,结果数据保存在临时目录
     * @param requestCode 请求码
     * */
    private void choosePhoto(int requestCode) {
        // 用于保存所生成的图片文件
        mImageOutPutFile = new File(FileManager.SDPATH_TEMP_IMAGE, Utils.getPhotoFileName());
        // The picked image is cropped into this URI on the request 11 result.
        mImagePath = mImageOutPutFile.getAbsolutePath();
        mImageUri = Uri.fromFile(mImageOutPutFile);
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, requestCode);
    }

    /**
     * 裁剪拍摄的照片
     * @param requestCode 请求码
     * */
    private void takePhotoCrop(int requestCode) {
        // After recreation the field is null but mImagePath was restored, so the file is rebuilt
        // from the path.
        if (mImageOutPutFile == null) {
            mImageOutPutFile = new File(mImagePath);
        }
        mImagePath = mImageOutPutFile.getPath();
        mImageUri = Uri.fromFile(mImageOutPutFile);
        // Crops to 240x240 and writes back into the same file, returning as request 7.
        Intent intent = Utils.pictureCrop(mImageUri, 240, 240, true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
        Intent intent = null;
        try {
            // Cancelled or failed results are ignored, and the file fields keep whatever was last
            // set.
            if (resultCode == Activity.RESULT_OK) {
                // Capture done leads to crop; picked image leads to crop; crop done shows the file
                // in mIvHead.
                if ((requestCode == 1)) {
                    takePhotoCrop(7);
                } else if ((requestCode == 7)) {
                    if (mImageOutPutFile == null) {
                        mImageOutPutFile = new File(mImagePath);
                    }
                    mImagePath = mImageOutPutFile.getPath();
                    imageLoader.displayImage("file:///" +mImagePath, mIvHead);
                } else if (requestCode == 11) {
                    // data.getData() is the picked image; a null intent throws and is caught below
                    // as the generic error.
                    intent =
                            Utils.getPictureIntent(data.getData(), mImageUri, 240, 240);
                    startActivityForResult(intent, 7);
                }
            }

        } catch (Exception e) {
            String tipMsg = getString(R.string.operate_exception_please_check);
            // Only FileNotFoundException gets the deleted-or-unreadable message; anything else
            // gets the generic one.
            if (e instanceof FileNotFoundException) {
                tipMsg = getString(R.string.selected_file_deleted_or_readexception);
            }
            Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null on any failure, including running out of memory.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    private void pickDate() {
        // Opens on mYear, mMonth and mDay, as set by getDisplayData just before.
        Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // On API 11 and above the chosen values are kept as is. Below that each part is
                // limited to today, and all three tests compare the picked year, not the limited
                // one. For example, a later year is set to the current year; a later month counts
                // only when the year is at least the current one; a later day counts only when
                // both the year and the month are at least the current ones.
                if (Build.VERSION.SDK_INT >= 11) {
                    view.setMaxDate(System.currentTimeMillis());
                
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                } else {
                    if (year > calendar.get(Calendar.YEAR)) {
                        mYear = calendar.get(Calendar.YEAR);
                    } else {
                        mYear = year;
                    }
                    if (year >= calendar.get(Calendar.YEAR)
                            && monthOfYear > calendar.get(Calendar.MONTH)) {
                        mMonth = calendar.get(Calendar.MONTH);
                    } else {
                        mMonth = monthOfYear;
                    }
                    if (year >= calendar.get(Calendar.YEAR) && monthOfYear >= calendar.get(Calendar.MONTH)
                            && dayOfMonth > calendar.get(Calendar.DATE)) {
                        mDay = calendar.get(Calendar.DATE);
                    } else {
                        mDay = dayOfMonth;
                    }
                }
                // Picker months are zero-based, so 1 is added for display.
                String needFinishDate = formatDate(mYear, mMonth + 1,  mDay);
                mTvBirthday.setText(needFinishDate);
                
                // Stored so that reopening the picker starts on this date.
                mBirthdayStr = needFinishDate;
            }
        }, mYear, mMonth, mDay);

        dialog.show();
    }

    /**
     * Zero-pads month and day below 10 but not the year: (Y, 3, 7) gives "Y/03/07" and (Y, 11, 25)
     * gives "Y/11/25".
     */
    private String formatDate(int year, int month, int day) {
        StringBuilder date = new StringBuilder();
        date.append(year);
        date.append("/");
        if (month < 10) date.append("0");
        date.append(month);
        date.append("/");
        if (day < 10) date.append("0");
        date.append(day);
        return date.toString();
    }

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the path is saved; mImageOutPutFile is rebuilt from it in takePhotoCrop and on the
        // crop result.
        outState.putString("mImagePath", mImagePath);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        mImagePath = savedInstanceState.getString("mImagePath");
        // The path is null when no image was chosen, and then mImageUri is left unchanged.
        if (mImagePath != null) {
            mImageUri = Uri.fromFile(new File(mImagePath));
        }
    }
}
