/*
 * Feeds a ListView with growth-record rows, optionally preceded by one header row built from a
 * family-member or teacher entity, and handles taps on those rows. getView inflates or recycles a
 * row and sends it to a header builder or to setMainTimeline/setGrowthRecord. Those pick a
 * picture, grid, video or audio layout through setAttachByType for server records or
 * setLocalAttachByType for local ones. Like and share requests run on background threads and
 * report back to two Handlers with the codes 111, 4 and -4; the like Handler edits and saves the
 * record, and the share Handler opens a popup whose choices return through actionClick and
 * actionItemClick. Audio uses the application-wide MediaPlayer, and isPlayingPosition is shared
 * between playRecord and the row builders to choose play or stop icons.
 */
package net.calririo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.calririo.AbaobaoApplication;
import net.calririo.BabyTimeLineActivity;
import net.calririo.GrowupActivity;
import net.calririo.ParentBabyTimeLineActivity;
import net.calririo.PersonalInfoActivity;
import net.calririo.PhotoViewActivity;
import net.calririo.PortraitBaseActivity;
import net.calririo.R;
import net.calririo.VitamioPlayActivity;
import net.calririo.common.GrowupOperatePopupWindow;
import net.calririo.db.GrowthRecordDao;
import net.calririo.entities.FamilyMemberEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.ShareEntity;
import net.calririo.entities.TeacherInfoEntity;
import net.calririo.entities.UserEntity;
import net.calririo.entities.ZanEntity;
import net.calririo.http.AbaobaoGet2Api;
import net.calririo.http.AbaobaoGet2ApiImpl;
import net.calririo.interfaces.CustomClickEvent;
import net.calririo.interfaces.Listener;
import net.calririo.utils.FileManager;
import net.calririo.utils.Properties;
import net.calririo.utils.ShareUtils;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Implements both popup callback interfaces so the share popup built in showOperatePopWindow can
 * hand this adapter in as its receiver and call back into actionClick and actionItemClick.
 */
public class Baby_time_lineAdapter extends BaseAdapter implements CustomClickEvent.ClickListener,
        CustomClickEvent.ItemClickListener {
    /**
     * Used as a plain Context and, through casts, as an Activity, a PortraitBaseActivity and
     * several specific screens. The constructor and both handlers cast it without checking, so any
     * other kind of context fails with a ClassCastException.
     */
    private Context mContext;
    /**
     * Records shown below the optional header. Whenever mObj is non-null, the list position minus
     * one is the index into this list.
     */
    private List<GrowthRecordEntity> mRecordList;
    private ListView mListView;
    /**
     * When true, setGrowthRecord skips the whole receiver block, and getView skips its sender-name
     * block.
     */
    private boolean mIsLookBabyRecord;
    /**
     * Header source. A FamilyMemberEntity or TeacherInfoEntity gets its own layout at position 0;
     * null means there is no header row and list positions map straight onto mRecordList.
     */
    private Object mObj;
    private GrowupOperatePopupWindow operatePopupWindow;
    private List<ShareEntity> shareList;
    /**
     * 22 density-independent pixels converted to pixels in the constructor; at density 2.0 this
     * becomes 44.
     */
    int yOffset = 0;
    /**
     * Record index chosen for sharing, or -1 until a share request succeeds. The share worker
     * thread writes it before posting to sharehandler, and actionClick and actionItemClick read it
     * later.
     */
    int sharePosion = -1;
    /**
     * Screen width in pixels, read once in the constructor and used as the width of the
     * multi-picture grid.
     */
    int display_Width = 0;
    int display_height = 0;
    private Activity activity;
    /**
     * getView sets this to true on every call, so once any row is drawn actionClick reports
     * sharePosion minus one to the listener.
     */
    private boolean mIsNotGrowthRecord = false;
    private PackageManager pm;
    /**
     * Shared loader instance, used for single pictures, video thumbnails and header avatars, and
     * to find disk-cached files when sharing.
     */
    private ImageLoader imageLoader = null;
    /**
     * Set to 1 once the delete confirmation in actionClick is accepted.
     */
    int delete_variable = 0;
    /**
     * Record index whose audio is playing, or -1. The row builders compare their record index
     * against it to pick the stop or play icon, which is why notifyDataSetChanged follows every
     * change to it.
     */
    public int isPlayingPosition = -1;
    public SharedPreferences preferences;
    /**
     * true after a successful MediaPlayer.start and false again after a failure or completion.
     */
    Boolean playState = false;
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -4:
                    ((PortraitBaseActivity) mContext).show_net_prompt(mContext
                            .getString(R.string.operate_fail));
                    break;
                case 4:
                    // Index into mRecordList exactly as setLikeOperate received it, already
                    // shifted past the header by setMainTimeline.
                    int position = (Integer) msg.obj;
                    int count = mRecordList.get(position).getZanList().size();
                    List<ZanEntity> zl = mRecordList.get(position).getZanList();
                    Boolean bHas = false;
                    int ptype = AbaobaoApplication.ptype;
                    // The current user's like matches on both uid and ptype, so the same uid under
                    // a different identity counts as a separate like.
                    for (int i = 0; i < count; i++) {
                        if (zl.get(i).getUid() == AbaobaoApplication.uid &&
                                zl.get(i).getPtype() == ptype) {
                            // 已经存在该点赞,删除功能
                            mRecordList.get(position).getZanList().remove(i);
                            // 减掉此人的点赞数量
                            mRecordList.get(position).setZnum(
                                    mRecordList.get(position).getZnum() - 1);
                            // 更新赞的记录
                            String[] zanids = mRecordList.get(position)
                                    .getZanids().split(",");
                            // Worked example with zanids "5-1,7-0,9-1": at i=0 the text "5-1," is
                            // removed, leaving "7-0,9-1"; at i=2 ",9-1" is removed, leaving
                            // "5-1,7-0". A lone entry such as "5-1" is cleared to an empty string.
                            if (zanids.length == 1) {
                                mRecordList.get(position).setZanids("");
                            } else if (i == 0) {
                                mRecordList
                                        .get(position)
                                        .setZanids(
                                                mRecordList
                                                        .get(position)
                                                        .getZanids()
                                                        .replace(
                                                                zanids[i]
                                                                        + ",",
                                                                ""));
                            } else {
                                mRecordList
                                        .get(position)
                                        .setZanids(
                                                mRecordList.get(position)
                                                        .getZanids()
                                                        .replace(
                                                                "," + zanids[i],
                                                                ""));
                            }

                            bHas = true;
                            break;
                        }
                    }
                    // No like by this user was found, so the server toggle added one; the same
                    // like is mirrored locally with a new ZanEntity for the current user.
                    if (!bHas) {
                        // 添加一条赞
                        ZanEntity zanEntity = new ZanEntity();
                        zanEntity.setRecordid(mRecordList.get(position)
                                .getNid());
                        zanEntity.setSname(AbaobaoApplication.user_name);
                        zanEntity.setPtype(ptype);
                        zanEntity.setUid(AbaobaoApplication.uid);

                        // 同步当前赞的数量
                        mRecordList.get(position).setZnum(
                                mRecordList.get(position).getZnum() + 1);
                        mRecordList.get(position).getZanList().add(zanEntity);

                        StringBuffer zanidSb = new StringBuffer();
                        // znum already counts the new like, so a value of 1 means zanids was empty
                        // and needs no leading comma. For example, uid 9 with ptype 1 gives "9-1"
                        // alone, or ",9-1" appended after "5-1".
                        if (mRecordList.get(position).getZnum() == 1) {
                            zanidSb.append(zanEntity.getUid() + "-"
                                    + zanEntity.getPtype());
                        } else {
                            zanidSb.append("," + zanEntity.getUid() + "-"
                                    + zanEntity.getPtype());
                        }

                        mRecordList.get(position).setZanids(
                                mRecordList.get(position).getZanids()
                                        + zanidSb.toString());
                    }
                    // 更新到数据库
                    GrowthRecordDao growthRecordDao = new GrowthRecordDao(
                            ((PortraitBaseActivity) mContext).dbHelper);
                    growthRecordDao.updateGrowthRecord(0, AbaobaoApplication.uid+"",
                            mRecordList.get(position));
                    notifyDataSetChanged();
                    break;
                case 111:
                    ((PortraitBaseActivity) mContext).show_net_prompt(mContext
                            .getString(R.string.common_connect_fail));
                    break;
            }
        }
    };
    /**
     * Uses the same codes as handler, but success only opens the share popup, because sharePosion
     * and shareDESC were set by the worker before it posted.
     */
    Handler sharehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -4:
                    ((PortraitBaseActivity) mContext).show_net_prompt(mContext
                            .getString(R.string.operate_fail));
                    break;
                case 4:
                    showOperatePopWindow();
                    break;
                case 111:
                    ((PortraitBaseActivity) mContext).show_net_prompt(mContext
                            .getString(R.string.common_connect_fail));
                    break;
            }
        }
    };
    /**
     * Text returned by the share request. It is appended after the share_desc and address strings
     * in every shared message and in the copied link.
     */
    String shareDESC;

    /**
     * context must be an Activity: it is cast at once and used for the window metrics, and later
     * as the anchor for the share popup.
     */
    public Baby_time_lineAdapter(Context context, ListView listView,
            boolean isLookBabyRecord,
            Object babyEntity, List<GrowthRecordEntity> recordList) {
        mContext = context;
        activity = (Activity) context;
        mListView = listView;
        mIsLookBabyRecord = isLookBabyRecord;
        mObj = babyEntity;
        mRecordList = recordList;
        // Same private preferences file ("abaobao") that setBabyTimeline reads for the class name.
        preferences = mContext.getSharedPreferences("abaobao",
                Context.MODE_PRIVATE);
        yOffset = (int) (22 * context.getResources().getDisplayMetrics().density);
        imageLoader = ImageLoader.getInstance();

        // Reads the default display's full size once; only the width is used later, to size the
        // picture grid.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        display_Width = metric.widthPixels; // 屏幕宽度（像素）
        display_height = metric.heightPixels; // 屏幕高度（像素）
        pm = mContext.getPackageManager();
    }

    /**
     * Asks the package manager for every activity that accepts a plain-text ACTION_SEND in the
     * default category.
     */
    private List<ResolveInfo> getShareTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        return pm.queryIntentActivities(intent, 0);
    }

    /**
     * With a header entity the count is the number of records plus one, and a null record list
     * still gives the single header row. Without a header, a null list gives an empty view. For
     * example, three records with a header give 4.
     */
    @Override
    public int getCount() {
        if (null != mObj) {
            return null == mRecordList ? 1 : mRecordList.size() + 1;
        } else {
            return null == mRecordList ? 0 : mRecordList.size();
        }
    }

    /**
     * Follows the same shift as getCount: with a header, position 0 returns the header object and
     * position 2 returns record 1. Without a header, position 2 returns record 2.
     */
    @Override
    public Object getItem(int position) {
        Object o = null;
        if (null != mObj) {
            if (position == 0) {
                o = mObj;
            } else {
                if (null != mRecordList) {
                    o = mRecordList.get(position - 1);
                }
            }
        } else {
            if (null != mRecordList) {
                o = mRecordList.get(position);
            }
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the record list is reordered.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        GrowthRecordEntity recordEntity = null;
        final ViewHolder clickHolder;
        // A row is inflated only when the ListView has no recycled view. Otherwise the ViewHolder
        // stored in the tag is reused, so every field a builder touches must be set again on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.new_baby_time_line_list_item, null);
            holder = setHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show upload widgets from an earlier record, so they are hidden
        // before every bind.
        holder.uploaded_layout.setVisibility(View.GONE);
        holder.img_uploaded.setVisibility(View.GONE);
        holder.tv_upload_detail.setVisibility(View.GONE);
        // Only a family-member header gets the main timeline builder with like, share and comment
        // wiring; teacher-headed and header-less lists use setGrowthRecord.
        if ((mObj instanceof FamilyMemberEntity)) {
            mIsNotGrowthRecord = true;
            if (position == 0) {
                setBabyTimeline(holder, (FamilyMemberEntity) mObj);
            } else {
                recordEntity = setMainTimeline(position, holder);
            }
        } else if (mObj instanceof TeacherInfoEntity) {

            mIsNotGrowthRecord = true;
            if (position == 0) {
                setTeacherInfo(holder, (TeacherInfoEntity) mObj);
            } else {
                recordEntity = setGrowthRecord(position, holder);
            }
        } else {
            // Header object missing or of another type: setGrowthRecord works out the record index
            // itself and subtracts one only if mObj is non-null.
            recordEntity = setGrowthRecord(position, holder);
        }

        mIsNotGrowthRecord = true;

        if (mContext instanceof ParentBabyTimeLineActivity &&
                null != recordEntity && !recordEntity.localData &&
                !mIsLookBabyRecord && recordEntity.getPtype() == 0) {
            PortraitBaseActivity mContext = (PortraitBaseActivity) this.mContext;
            String name = recordEntity.getUser().getSname();
        	if (!Utils.isEmptyString(name)) {
            	String.format(this.mContext.getString(R.string.growth_send_to_person), name);
            	if (name.contains("[")) {
            		String.format(this.mContext.getString(R.string.growth_send_to_person), name.substring(0, name.indexOf("[")));
            	}
        	}
        }
        // Final copies let the listeners below capture this row's record and holder; recordEntity
        // stays null for a header row.
        final GrowthRecordEntity clickRecordEntity = recordEntity;
        clickHolder = holder;
        // Opens the sender's person page, but only inside BabyTimeLineActivity; on other screens
        // the tap does nothing.
        holder.ivItemHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof BabyTimeLineActivity) {
                    ((BabyTimeLineActivity) mContext).gotoPersonInfoPage(clickRecordEntity);
                }
            }
        });
        // The tag on allcontent holds the fold state that setMainTimeline sets: 1 shows the first
        // 100 characters and 0 shows the full text. A tap flips the text, the label and the tag. A
        // null tag, as on rows that never went through setMainTimeline, makes the tap do nothing.
        holder.allcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if (null != clickHolder.allcontent.getTag()) {
	                if ((Integer)clickHolder.allcontent.getTag() != 0) {
	                    clickHolder.allcontent.setText(mContext.getResources().getString(
	                            R.string.collapse));
	                    clickHolder.tvInfoContent.setText(clickRecordEntity.getContent());
	                    clickHolder.allcontent.setTag(0);
	                } else {
	                    clickHolder.allcontent.setText(mContext.getResources().getString(
	                            R.string.expend));
	                    clickHolder.tvInfoContent.setText(clickRecordEntity.getContent()
	                            .substring(0, 100));
	                    clickHolder.allcontent.setTag(1);
	                }
            	}
            }
        });
        // The upload retry is offered only while the record's upload_status is 4; for other states
        // the upload icon and text ignore taps.
        holder.img_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(mRecordList.get(position).upload_status== 4){ 
    			   sendMessageStatus(position);
               }
            }
        });
        holder.tv_upload_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(mRecordList.get(position).upload_status== 4){ 
    			   sendMessageStatus(position);
               }
            }
        });
        final GrowthRecordEntity tempRecordEntity = recordEntity;
        // When Utils.isHaveLocalPlayVideo reports a player, the video plays outside the app
        // through ACTION_VIEW with type video/mp4. Otherwise the in-app player activity opens with
        // the URL in the "url" extra.
        holder.img_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (Utils.isHaveLocalPlayVideo(mContext)) {
                    Uri uri = Uri.parse(tempRecordEntity.getExpandEntity().videoEntity.video_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    mContext.startActivity(intent);
            	}
            	else {
					Intent intent = new Intent(mContext,
							VitamioPlayActivity.class);
					intent.putExtra("url", tempRecordEntity.getExpandEntity().videoEntity.video_url);
					mContext.startActivity(intent);
            	}
				
            }
        });
        return convertView;
    }

    /**
     * Binds a record row for teacher-headed or header-less lists. It hides the header layouts,
     * fills in the receiver, text and time, picks the attachment layout, and wires the audio and
     * picture taps. It returns the bound record so getView can capture it for its own listeners.
     */
    private GrowthRecordEntity setGrowthRecord(final int position, ViewHolder holder) {
        if (null != holder.rlBabyItem) {
            holder.rlBabyItem.setVisibility(View.GONE);
        }
        if (null != holder.rlTeacherLayout) {
            holder.rlTeacherLayout.setVisibility(View.GONE);
        }

        // With a header, list position 3 maps to record 2; without one, to record 3.
        final int index = null == mObj ? position : position - 1;
        final GrowthRecordEntity recordEntity = mRecordList.get(index);

        final StringBuffer sb = new StringBuffer();

        if (!mIsLookBabyRecord) {
            String name = recordEntity.getUser().getSname();
        	if (!Utils.isEmptyString(name)) {
            	String.format(mContext.getString(R.string.growth_send_to_person), name);
            	if (name.contains("[")) {
            		String.format(mContext.getString(R.string.growth_send_to_person), name.substring(0, name.indexOf("[")));
            	}
        	}
            
            String tempNames = "";
            List<UserEntity> toUserList = recordEntity.getFromList();
            // When person_name is empty, the receiver line comes from fromList: an empty or null
            // list shows the user_not_exits text, otherwise the first name and the list size are
            // formatted into growth_record_receiver.
            if (Utils.isEmptyString(recordEntity.person_name)) {
                if (null == toUserList || toUserList.size() == 0) {
                    holder.tvReceiver.setText(R.string.user_not_exits);
                    tempNames = mContext.getString(R.string.user_not_exits);
                } else if (null != toUserList) {
                    String receiverText = String.format(mContext.getString(R.string.growth_record_receiver), toUserList.get(0).getSname(), toUserList.size());
                    holder.tvReceiver.setText(receiverText);
                    for (int i = 0, j = toUserList.size(); i < j; i++) {
                        if (i == 0) {
                            tempNames += toUserList.get(i).getSname();
                        } else {
                            tempNames += "," + toUserList.get(i).getSname();
                        }
                    }
                }
            } else {
                // When person_name is set, for example "A,B,C", the line is formatted from
                // names[0] "A" and the count 3.
                String[] names = recordEntity.person_name.split(",");
                String receiverText = "";
                if (null != names && names.length > 0) {
                    receiverText = String.format(mContext.getString(
                            R.string.growth_record_receiver), names[0],
                            names.length);
                }
                holder.tvReceiver.setText(receiverText);
                tempNames = recordEntity.person_name;
            }
        }

        if (Utils.isEmptyString(recordEntity.getContent())) {
            holder.tvInfoContent.setVisibility(View.GONE);
        } else {
            holder.tvInfoContent.setVisibility(View.VISIBLE);
            holder.tvInfoContent.setText(recordEntity.getContent());
        }
        // Server records and local records differ in attachment handling: local ones go through
        // setLocalAttachByType, which also has an audio-only layout.
        if (!recordEntity.localData) {
            String time = recordEntity.getCt();
            holder.tvTime.setText(time);
            setAttachByType(holder, recordEntity, index);
        } else {
            if (Utils.isEmptyString(recordEntity.person_name)) {
                holder.tvReceiver.setText(recordEntity.person_name);
            }
            String time = recordEntity.getCt();
            holder.tvTime.setText(time);
            setLocalAttachByType(holder, recordEntity, index);
        }

        // Both audio layouts play the same record, so whichever one the attachment builder left
        // visible starts or stops playback.
        holder.only_record_play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord(index);
            }
        });

        holder.record_play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord(index);
            }
        });

        final GrowthRecordEntity tempRecordEntity = recordEntity;
        // A tap opens the video when the record has a non-empty video URL; otherwise it opens the
        // first picture in the single-picture viewer at position 0.
        holder.ivInfoPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tempRecordEntity.getExpandEntity().videoEntity != null
                            && !Utils.isEmptyString(tempRecordEntity.getExpandEntity().videoEntity.video_url)) {
                    	if (Utils.isHaveLocalPlayVideo(mContext)) {
                            Uri uri = Uri.parse(tempRecordEntity.getExpandEntity().videoEntity.video_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/mp4");
                            mContext.startActivity(intent);
                    	}
                    	else {
	                        Intent intent = new Intent(mContext, VitamioPlayActivity.class);
	                        intent.putExtra("url", tempRecordEntity.getExpandEntity().videoEntity.video_url);
	                        mContext.startActivity(intent);
                    	}
                    } else {
                        // photo view
                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        intent.putExtra("is_single_picture", true);
                        intent.putExtra("position", 0);
                        String[] imageUrls = null;

                        if (null != tempRecordEntity && null != tempRecordEntity.getExpandEntity() && null != tempRecordEntity.getExpandEntity().getUrlArr()) {
                        	String imageUrl = "";
                            if (tempRecordEntity.getExpandEntity().getUrlArr()[0].startsWith("http")) {
                                imageUrl = tempRecordEntity.getExpandEntity().getUrlArr()[0].replace("/600/", "/source/");
                            } else {
                                imageUrl = tempRecordEntity.getExpandEntity().getUrlArr()[0];
                                if(!imageUrl.startsWith("http") && !imageUrl.startsWith("assets")) {
                                	imageUrl = "file://"+imageUrl;
                                }
                            }
                            imageUrls = new String[]{imageUrl};
                            
                        }
                        intent.putExtra("imageUrls", imageUrls);
                        mContext.startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mContext, R.string.loading_picture_please_wait, 0).show();
                }
            }
        });
        return recordEntity;
    }

    /**
     * Toggles audio for a record index. A second tap on the playing row stops it; any other tap
     * resolves the audio to a local file and plays it on the shared application MediaPlayer,
     * replacing whatever was playing.
     */
    private void playRecord(int position) {
        // The stop path needs all three conditions; if the player finished or was never created,
        // the tap falls through and starts playback again.
        if (isPlayingPosition == position && AbaobaoApplication.mediaPlayer != null
                && AbaobaoApplication.mediaPlayer.isPlaying()) {
            AbaobaoApplication.mediaPlayer.reset();
            isPlayingPosition = -1;
            notifyDataSetChanged();
        } else {
            // Out-of-range indexes and records with no audio URL return silently.
            if (position < 0|| position >= mRecordList.size()) return;
            
            if (mRecordList == null || mRecordList.get(position) == null
            		|| mRecordList.get(position).getExpandEntity() == null
            		|| mRecordList.get(position).getExpandEntity().audioEntity == null
            		|| Utils.isEmptyString(mRecordList.get(position).getExpandEntity().audioEntity.audio_url)) return;
            
            String url = "";
            // Remote audio is never streamed: it is expected as a cached file in the temp voice
            // folder, named by getPathValue. A local path is used as it is.
            if (mRecordList.get(position).getExpandEntity().audioEntity.audio_url.startsWith("http")) {
                String amrName = getPathValue(mRecordList.get(position).getExpandEntity().audioEntity.audio_url);
	            url = FileManager.SDPATH_TEMP_VOICE + amrName;
            } else {
            	url = mRecordList.get(position).getExpandEntity().audioEntity.audio_url;
            }
            
            // If the expected file is missing, only the downloading_speech toast appears and the
            // player is left untouched.
            if (FileManager.isFileExist(url)) {
                // Set and redrawn before playback starts, so the tapped row shows its stop icon
                // while prepare runs.
                isPlayingPosition = position;
                notifyDataSetChanged();

                // The shared player is created on first use and otherwise reset to the idle state,
                // which setDataSource requires.
                if (null == AbaobaoApplication.mediaPlayer) {
                    AbaobaoApplication.mediaPlayer = new MediaPlayer();
                } else {
                    AbaobaoApplication.mediaPlayer.reset();
                }
                try {
                    AbaobaoApplication.mediaPlayer.setDataSource(url);
                    // prepare is synchronous, so a local file is decoded on the calling thread
                    // before start.
                    AbaobaoApplication.mediaPlayer.prepare();
                    AbaobaoApplication.mediaPlayer.start();
                    playState = true;
                } catch (Exception ex) {
                    playState = false;
                    isPlayingPosition = -1;
                    notifyDataSetChanged();
                    File file = new File(url);
                    file.delete();
                    Toast.makeText(mContext, R.string.downloading_speech, 0).show();
                }

                // Registered after every start attempt. When the clip ends, the playing index
                // returns to -1 and the rows swap back to play icons.
                AbaobaoApplication.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlayingPosition = -1;
                        playState = false;
                        notifyDataSetChanged();
                    }
                });
            } else {
                Toast.makeText(mContext, R.string.downloading_speech, 1).show();
            }
        }
    }

    /**
     * Chooses the attachment layout for a server record. A non-empty first picture URL gives one
     * image or a grid, a video entity gives a thumbnail with a play button, and anything else
     * hides every attachment view. position is the record index, compared with isPlayingPosition.
     */
    private void setAttachByType(ViewHolder holder, GrowthRecordEntity recordEntity, int position) {
        if (recordEntity.getExpandEntity() != null && recordEntity.getExpandEntity().getUrlArr() != null && recordEntity.getExpandEntity().getUrlArr().length > 0 && !Utils.isEmptyString(recordEntity.getExpandEntity().getUrlArr()[0])) {
            holder.img_video_play.setVisibility(View.GONE);
            int pic_size = recordEntity.getExpandEntity().getUrlArr().length;
            // Exactly one picture uses the large single image view, with an optional audio bar
            // over it; two or more use the three-column grid.
            if (pic_size == 1) {
                holder.only_record_play_layout.setVisibility(View.GONE);
                holder.gvInfoPictures.setVisibility(View.GONE);
                holder.ivInfoPicture.setVisibility(View.VISIBLE);
                holder.img_video_play.setVisibility(View.GONE);

                // load audio
                if (recordEntity.getExpandEntity().audioEntity != null) {
                    holder.record_play_layout.setVisibility(View.VISIBLE);
                    holder.txt_attach_time.setText(String.valueOf(recordEntity.getExpandEntity().audioEntity.audio_length) + "”");

                    String audioUrl = recordEntity.getExpandEntity().audioEntity.audio_url;

                    // The icon is child 1 of record_play_layout, so the layout must keep an
                    // ImageView at that index.
                    if (isPlayingPosition == position) {
                        ((ImageView) holder.record_play_layout.getChildAt(1)).setImageResource(R.drawable.stop);
                    } else {
                        ((ImageView) holder.record_play_layout.getChildAt(1)).setImageResource(R.drawable.play_send);
                    }

                    if (audioUrl.startsWith("http")) {
                        getRecordFromServer(audioUrl);
                    }

                } else {
                    holder.record_play_layout.setVisibility(View.GONE);
                }
                
                String picUrl = recordEntity.getExpandEntity().getUrlArr()[0];
            	if(!picUrl.startsWith("http") && !picUrl.startsWith("assets")) {
            		picUrl = "file://"+picUrl;
            	}
                // load picture
                imageLoader.displayImage(picUrl, holder.ivInfoPicture, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageView img = (ImageView) view;
                        Utils.displayImageForGrowup(loadedImage, img);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                holder.gvInfoPictures.setVisibility(View.VISIBLE);
                holder.ivInfoPicture.setVisibility(View.GONE);
                holder.record_play_layout.setVisibility(View.GONE);
                holder.img_video_play.setVisibility(View.GONE);
                holder.only_record_play_layout.setVisibility(View.GONE);

                // A new grid adapter is built on every bind, taking the record's expand entity and
                // nid. The grid is stretched to the full screen width with three columns.
                GrowupPicsGridAdapter gridAdapter = new GrowupPicsGridAdapter(mContext, recordEntity.getExpandEntity(), recordEntity.getNid());
                ViewGroup.LayoutParams params = holder.gvInfoPictures.getLayoutParams();
                params.width = display_Width;
                holder.gvInfoPictures.setLayoutParams(params);
                holder.gvInfoPictures.setNumColumns(3);
                holder.gvInfoPictures.setAdapter(gridAdapter);
            }
        } else if (recordEntity.getExpandEntity() != null && recordEntity.getExpandEntity().videoEntity != null) {
            holder.record_play_layout.setVisibility(View.GONE);
            holder.gvInfoPictures.setVisibility(View.GONE);
            holder.img_video_play.setVisibility(View.VISIBLE);
            holder.only_record_play_layout.setVisibility(View.GONE);

            final String videoPicUrl = recordEntity.getExpandEntity().videoEntity.video_pic;
            if (Utils.isEmptyString(videoPicUrl)) {
            	holder.ivInfoPicture.setVisibility(View.GONE);
            	holder.img_video_play.setVisibility(View.GONE);
            } else {
            	holder.ivInfoPicture.setVisibility(View.VISIBLE);
                String url = videoPicUrl;
                if(!url.startsWith("http") && !url.startsWith("assets")) {
                	url = "file://"+url; //本地视频截图
                }
                imageLoader.displayImage(url,
                        holder.ivInfoPicture, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                ImageView img = (ImageView) view;
                                Utils.displayImageForGrowup(loadedImage, img);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }

        } else {
            holder.gvInfoPictures.setVisibility(View.GONE);
            holder.ivInfoPicture.setVisibility(View.GONE);
            holder.record_play_layout.setVisibility(View.GONE);
            holder.img_video_play.setVisibility(View.GONE);
            holder.only_record_play_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the last path segment and renames an .mp3 suffix to .amr, so "x/y/123.mp3" gives
     * "123.amr", the name playRecord looks for in the temp voice folder.
     */
    private String getPathValue(String temp) {
        String[] tempName = temp.split("/");
        return tempName[tempName.length - 1].replace(".mp3", ".amr");
    }

    private void getRecordFromServer(String temp) {
        try {
            URL url = new URL(temp);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a record row for lists headed by a family member. position is the raw list position,
     * so every record access and callback uses position minus one. Beyond the common fields it
     * wires like, share and comment taps and folds long text.
     */
    @SuppressLint("SimpleDateFormat")
    private GrowthRecordEntity setMainTimeline(final int position, ViewHolder holder) {
        if (null != holder.rlBabyItem) {
            holder.rlBabyItem.setVisibility(View.GONE);
        }
        if (null != holder.rlTeacherLayout) {
            holder.rlTeacherLayout.setVisibility(View.GONE);
        }
        holder.rlListItem.setVisibility(View.VISIBLE);
        
        if (mIsLookBabyRecord) {
            if(mContext instanceof ParentBabyTimeLineActivity){
            } 
        } 

        final GrowthRecordEntity recordEntity = mRecordList.get(position - 1);

        StringBuffer sb = new StringBuffer();
        // setZan only sets the like icon and its tag; the names it gathers into sb are not shown
        // here.
        setZan(position - 1, holder, sb);
        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the like toggle in the background; handler then updates the counts and
                // icon.
                setLikeOperate(position - 1);
            }
        });
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for share text before showing the popup; the popup appears only
                // if that text comes back non-empty.
                setShareOperate(position - 1);
            }
        });
        holder.layout_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the record index with code 1 to the shared listener, which opens the
                // comments.
                Listener.getInstance().OnReturnPrivateListener(position - 1, 1, null);
            }
        });

        if (Utils.isEmptyString(recordEntity.getContent())) {
            holder.tvInfoContent.setVisibility(View.GONE);
            holder.allcontent.setVisibility(View.GONE);
        } else {
            holder.tvInfoContent.setVisibility(View.VISIBLE);
            // Text of 100 or more characters is folded. A 150-character text shows its first 100
            // characters and the expand label; shorter text is shown whole and the label is
            // hidden.
            if (null != recordEntity.getContent()&& recordEntity.getContent().length() >= 100) {
                holder.allcontent.setVisibility(View.VISIBLE);
                // The first bind of a holder starts folded with tag 1; later binds keep the tag's
                // existing fold state and show the text to match.
                if (null == holder.allcontent.getTag()) {
                    holder.allcontent.setTag(1);
                    if (null != holder.allcontent) {
                        
                        holder.tvInfoContent.setText(recordEntity.getContent().substring(0, 100));
                    } else {
                        
                        holder.tvInfoContent.setText(recordEntity.getContent());
                    }
                } else {
                    if (null != holder.allcontent && (Integer)holder.allcontent.getTag() == 1) {
                        
                        holder.tvInfoContent.setText(recordEntity.getContent().substring(0, 100));
                    } else {
                        
                        holder.tvInfoContent.setText(recordEntity.getContent());
                    }
                }
            } else {
                holder.tvInfoContent.setText(recordEntity.getContent());
                holder.allcontent.setVisibility(View.GONE);
            }
        }
        // Server and local records differ only in the attachment builder; both show the raw getCt
        // string as the time.
        if (!recordEntity.localData) {

            String time = recordEntity.getCt();
            holder.tvTime.setText(time);
            setAttachByType(holder, recordEntity, position - 1);
        } else {
            if (Utils.isEmptyString(recordEntity.person_name)) {
                holder.tvReceiver.setText(recordEntity.person_name);
            }
            String time = recordEntity.getCt();
            holder.tvTime.setText(time);
            setLocalAttachByType(holder, recordEntity, position - 1);
        }

        holder.only_record_play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord(position - 1);
            }
        });
        holder.record_play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord(position - 1);
            }
        });

        final GrowthRecordEntity tempRecordEntity = recordEntity;
        holder.ivInfoPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tempRecordEntity.getExpandEntity().videoEntity != null
                            && !Utils.isEmptyString(tempRecordEntity.getExpandEntity().videoEntity.video_url)) {
                    	if (Utils.isHaveLocalPlayVideo(mContext)) {
                            Uri uri = Uri.parse(tempRecordEntity.getExpandEntity().videoEntity.video_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/mp4");
                            mContext.startActivity(intent);
                    	}
                    	else {
	                        Intent intent = new Intent(mContext, VitamioPlayActivity.class);
	                        intent.putExtra("url", tempRecordEntity.getExpandEntity().videoEntity.video_url);
	                        mContext.startActivity(intent);
                    	}
                    } else {
                        // photo view
                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        intent.putExtra("is_single_picture", true);
                        intent.putExtra("position", 0);
                        String[] imageUrls = null;
                        if (null != tempRecordEntity && null != tempRecordEntity.getExpandEntity() && null != tempRecordEntity.getExpandEntity().getUrlArr()) {
                            String imageUrl = "";
                            if (tempRecordEntity.getExpandEntity().getUrlArr()[0].startsWith("http")) {
                                imageUrl = tempRecordEntity.getExpandEntity().getUrlArr()[0].replace("/600/", "/source/");
                            } else {
                                imageUrl = tempRecordEntity.getExpandEntity().getUrlArr()[0];
                            }
                            imageUrls = new String[]{imageUrl};
                        }
                        intent.putExtra("imageUrls", imageUrls);
                        mContext.startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mContext, R.string.loading_picture_please_wait, 0).show();
                }
            }
        });
        return recordEntity;
    }

    /**
     * Swaps slashes for dashes and keeps only the text before the first space, turning a "date
     * time" string into just its date part.
     */
    public String date(String dat) { 
        return dat.replace("/", "-").split(" ")[0];
    }

    /**
     * Reads the picture's size from its file name: "a_300x200.jpg" gives w=300 and "200.jpg" minus
     * its last four characters gives h=200, so rate = 1.5. Parse errors are swallowed and leave h
     * at 0.
     */
    private void setDefaultWH(ViewHolder holder, String picUrl) {
        float w = 0, h = 0, rate = 0;
        if (picUrl.toString().split("_").length > 0) {
            try {
                String wH = picUrl.toString().split("_")[1];
                w = Float.parseFloat((wH.split("x")[0]));
                String hh = wH.split("x")[1];
                h = Float.parseFloat(hh.substring(0, hh.length() - 4));
            } catch (Exception e) {}
        }

        // A height of 0 means no size was parsed, so the placeholder bitmap is shown instead of a
        // sized view.
        if (h != 0) {
            rate = w / h;
            Utils.displayImageForRelativeLayout(mContext, rate, holder.ivInfoPicture);
        } else {
            holder.ivInfoPicture.setImageBitmap(Utils.readBitMap(mContext, R.drawable.image_portait_pic));
        }
    }

    /**
     * Fills the family header. The background is always the bundled drawable, and the class name,
     * user name and head picture come from the "abaobao" preferences rather than from the entity.
     */
    private void setBabyTimeline(ViewHolder holder, FamilyMemberEntity babyEntity) {
        holder.rlBabyItem.setVisibility(View.VISIBLE);
        holder.rlTeacherLayout.setVisibility(View.GONE);
        holder.rlListItem.setVisibility(View.GONE);
        String url = babyEntity.getBackgroud();
        String small_url = url.replace("/600/", "/large/");
        
        holder.ivBabyTitlePage.setImageBitmap(Utils.readBitMap(mContext, R.drawable.baby_time_line_bg));

        holder.time_class_name.setText(preferences.getString("classname", ""));
        holder.my_name.setText(mContext.getSharedPreferences("abaobao", Context.MODE_PRIVATE).getString("Nname", ""));
        imageLoader.displayImage(mContext.getSharedPreferences("abaobao", Context.MODE_PRIVATE).getString("login_user_head", ""), holder.ivBabyHead);
        
        // Only ParentBabyTimeLineActivity reacts to the head tap, by changing the background; on
        // other screens it is inert.
        holder.ivBabyHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ParentBabyTimeLineActivity) {
                    ParentBabyTimeLineActivity activity = (ParentBabyTimeLineActivity) mContext;
                    activity.changeBabyBackground();
                }
            }
        });
    }

    /**
     * Fills the teacher header, but only inside PersonalInfoActivity; on other screens the layout
     * is shown with whatever it held before.
     */
    private void setTeacherInfo(ViewHolder holder, final TeacherInfoEntity teacherEntity) {
        holder.rlTeacherLayout.setVisibility(View.VISIBLE);
        holder.rlBabyItem.setVisibility(View.GONE);
        holder.rlListItem.setVisibility(View.GONE);

        if (mContext instanceof PersonalInfoActivity) {
            PersonalInfoActivity temp = null;
            temp = (PersonalInfoActivity) mContext;
            final PersonalInfoActivity personAct = temp;

            // The message button is hidden when the viewed profile's uid equals the screen's own
            // uid, so a user cannot message themselves.
            if (personAct.uid.equals(teacherEntity.getUid())) {
                holder.ivTeacherSendMsg.setVisibility(View.GONE);
            } else {
                holder.ivTeacherSendMsg.setVisibility(View.VISIBLE);
                holder.ivTeacherSendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        personAct.sendMessage();
                    }
                });
            }
            holder.tvTeacherName.setText(teacherEntity.getName());
            if (Utils.isEmptyString(teacherEntity.getCname())) {
                holder.tvTeacherClass.setVisibility(View.GONE);
            } else {
                holder.tvTeacherClass
                        .setText(teacherEntity.getCname());
            }
            holder.tvTeacherPhoneNum.setText(teacherEntity.getMobile());
            
            // The phone icon and the number text both place a call to the same mobile number.
            holder.ivTeacherPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personAct.callTelephone(teacherEntity
                            .getMobile());
                }
            });
         
            holder.tvTeacherPhoneNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personAct.callTelephone(teacherEntity
                            .getMobile());
                }
            });

            String headUrl = teacherEntity.getHurl();
            imageLoader.displayImage(headUrl, holder.ivTeacherHead);
        }
    }

    /**
     * Looks up every child view once per inflated row; getView stores the result in the row's tag,
     * so recycled rows skip these lookups.
     */
    private ViewHolder setHolder(View convertView) {

        ViewHolder holder = new ViewHolder();

        holder.rlBabyItem = (RelativeLayout) convertView.findViewById(R.id.rl_baby_head);
        holder.ivBabyTitlePage = (ImageView) convertView.findViewById(R.id.iv_title_page);
        holder.ivBabyHead = (ImageView) convertView.findViewById(R.id.iv_baby_head);
        holder.rlListItem = (LinearLayout) convertView.findViewById(R.id.rl_list_item);
        holder.ivItemHead = (ImageView) convertView.findViewById(R.id.iv_head);
        holder.tvReceiver = (TextView) convertView.findViewById(R.id.tv_receiver);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        holder.tvInfoContent = (TextView) convertView.findViewById(R.id.tv_info_content);
        holder.gvInfoPictures = (GridView) convertView.findViewById(R.id.gv_info_pictures);
        holder.ivInfoPicture = (ImageView) convertView.findViewById(R.id.iv_info_picture);
        holder.rlPictureUploadprogressLayout = (RelativeLayout) convertView.findViewById(R.id.rl_upload_progress);
        holder.ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
        holder.layout_comments = (LinearLayout) convertView.findViewById(R.id.layout_comments);
        holder.allcontent = (TextView) convertView.findViewById(R.id.allcontent);
        holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like_o);
        holder.img_video_play = (ImageView) convertView.findViewById(R.id.img_video_play);

        holder.rlTeacherLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top);
        
        holder.ivTeacherHead = (ImageView) convertView.findViewById(R.id.iv_teacher_head);
        holder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
        holder.tvTeacherClass = (TextView) convertView.findViewById(R.id.tv_class);
        holder.ivTeacherPhone = (ImageView) convertView.findViewById(R.id.iv_phone);
        holder.tvTeacherPhoneNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
        holder.ivTeacherSendMsg = (Button) convertView.findViewById(R.id.iv_send_msg);
        holder.record_play_layout = (RelativeLayout) convertView.findViewById(R.id.record_play_layout);

        holder.img_video_play = (ImageView) convertView.findViewById(R.id.img_video_play);
        holder.img_kuang = (ImageView) convertView.findViewById(R.id.img_kuang);
        holder.txt_attach_time = (TextView) convertView.findViewById(R.id.txt_attach_time);
        holder.rl_info_pictures = (RelativeLayout) convertView.findViewById(R.id.rl_info_pictures);
        holder.img_uploaded = (ImageView) convertView.findViewById(R.id.img_uploaded);
        holder.txt_only_attach_time = (TextView) convertView.findViewById(R.id.txt_only_attach_time);
        holder.only_record_play_layout = (RelativeLayout) convertView
                .findViewById(R.id.only_record_play_layout);
        holder.tv_upload_detail = (TextView) convertView.findViewById(R.id.tv_upload_detail);
        holder.uploaded_layout = (RelativeLayout) convertView.findViewById(R.id.uploaded_layout);
        holder.iv_info_picture11 = (RelativeLayout) convertView.findViewById(R.id.iv_info_picture11);
        holder.VideoUploadprogressLayout = (RelativeLayout) convertView.findViewById(R.id.rl_upload_progress_video);
        holder.uploadbar = (ProgressBar) convertView.findViewById(R.id.uploadbar);
        holder.tv_data = (TextView) convertView.findViewById(R.id.tv_date);
        holder.my_name = (TextView) convertView.findViewById(R.id.my_name);
        holder.time_class_name = (TextView) convertView.findViewById(R.id.time_class_name);
        holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);

        return holder;
    }

    /**
     * Marks whether the current user, matched by uid and ptype, has liked the record. sb collects
     * every liker's name with a trailing comma, for example "A,B,".
     */
    private void setZan(int position, ViewHolder holder, StringBuffer sb) {
        Boolean bHasLike = false;
        if (null != mRecordList.get(position) && null != mRecordList.get(position).getZanList()) {
            for (ZanEntity entity : mRecordList.get(position).getZanList()) {
                sb.append(entity.getSname()).append(",");
                if ((entity.getUid() == AbaobaoApplication.uid
                        && entity.getPtype() == AbaobaoApplication.ptype)) {
                    bHasLike = true;
                }
            }
        }

        // The tag mirrors the icon: 1 for liked and 0 for not liked.
        if (bHasLike) {
            holder.iv_like.setBackgroundResource(R.drawable.like_down);
            holder.iv_like.setTag(1);
        } else {
            holder.iv_like.setBackgroundResource(R.drawable.like);
            holder.iv_like.setTag(0);
        }
    }

    /**
     * Replaces the header object, record list and flags without redrawing; the caller must call
     * notifyDataSetChanged for the change to show.
     */
    public void setDataSet(ListView listView, boolean isLookBabyRecord, Object object, List<GrowthRecordEntity> aDataSet) {
        this.mListView = listView;
        this.mIsLookBabyRecord = isLookBabyRecord;
        this.mObj = object;
        this.mRecordList = aDataSet;
    }

    /**
     * Runs the like request on a new thread and posts one message to handler, whether the request
     * returns or throws JSONException.
     */
    private void setLikeOperate(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    // With no network, the request is skipped and code 111 makes handler show the
                    // connect-failure prompt.
                    if (!PortraitBaseActivity.isNetConnect(mContext)) {
                        msg.what = 111;
                    } else {
                        Boolean b = sendLikeOperate(position);
                        if (b) {
                            msg.what = 4;
                            msg.obj = position;
                        } else {
                            msg.what = -4;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = -4;
                } finally {
                    handler.sendMessage(msg);
                }
            }

            private Boolean sendLikeOperate(int position) throws JSONException {
                AbaobaoGet2Api abaobao = new AbaobaoGet2ApiImpl();
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();// 请求参数
                params.add(new BasicNameValuePair("Token",
                        ((PortraitBaseActivity) mContext).token));
                String ptype = "";
                // The ptype sent with the request is "0" for UserMold 2 with a role other than
                // "0"; in every other case it is the saved isSelectIdentity, defaulting to 1.
                if (AbaobaoApplication.UserMold == 2) {
                    if (!"0".equals(AbaobaoApplication.get_role)) {
                        ptype = "0";
                    } else {
                        ptype = ((PortraitBaseActivity) mContext).preferences
                                .getInt("isSelectIdentity", 1) + "";
                    }
                } else {
                    ptype = ((PortraitBaseActivity) mContext).preferences
                            .getInt("isSelectIdentity", 1) + "";
                }
                params.add(new BasicNameValuePair("ptype", ptype));
                params.add(new BasicNameValuePair("nid", mRecordList.get(position).getNid() + ""));
                // The owner's uid comes first, then the receivers: owner 5 with receivers "7,9"
                // sends "5,7,9".
                String uids = mRecordList.get(position).getUid() + "," + mRecordList.get(position).getReceiveruids();
                params.add(new BasicNameValuePair("uids", uids));

                return abaobao.operateZan(params);
            }
        }).start();
    }

    /**
     * Fetches the record's share text on a new thread. On success it stores the index and text in
     * fields before posting code 4, so sharehandler can open the popup.
     */
    private void setShareOperate(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    if (!PortraitBaseActivity.isNetConnect(mContext)) {
                        msg.what = 111;
                    } else {
                        String shareDesc = sendShareOperate(position);
                        if (!Utils.isEmptyString(shareDesc)) {
                            msg.what = 4;
                            // Written on the worker thread; the main thread reads these fields
                            // only after handling the posted message.
                            sharePosion = position;
                            shareDESC = shareDesc;
                        } else {
                            msg.what = -4;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = -4;
                } finally {
                    sharehandler.sendMessage(msg);
                }
            }

            private String sendShareOperate(int position) throws JSONException {
                AbaobaoGet2Api abaobao = new AbaobaoGet2ApiImpl();
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();// 请求参数
                params.add(new BasicNameValuePair("Token",
                        ((PortraitBaseActivity) mContext).token));
                params.add(new BasicNameValuePair("nid", mRecordList.get(position).getNid() + ""));

                return abaobao.getShareGroupByNID(params);
            }
        }).start();
    }

    /**
     * Chooses the attachment layout for a local record. It differs from setAttachByType in
     * building the grid adapter from the whole record and in adding an audio-only layout for
     * records with sound but no picture or video.
     */
    private void setLocalAttachByType(ViewHolder holder, GrowthRecordEntity recordEntity, final int position) {
        if (recordEntity.getExpandEntity() != null && recordEntity.getExpandEntity().getUrlArr() != null && !Utils.isEmptyString(recordEntity.getExpandEntity().getUrlArr()[0])) {
            holder.img_video_play.setVisibility(View.GONE);
            int pic_size = recordEntity.getExpandEntity().getUrlArr().length;
            if (pic_size == 1) {
                holder.gvInfoPictures.setVisibility(View.GONE);
                holder.ivInfoPicture.setVisibility(View.VISIBLE);
                holder.img_video_play.setVisibility(View.GONE);
                holder.only_record_play_layout.setVisibility(View.GONE);
                // load audio
                if (recordEntity.getExpandEntity().audioEntity != null) {
                    holder.record_play_layout.setVisibility(View.VISIBLE);
                    holder.txt_attach_time.setText(String.valueOf(recordEntity.getExpandEntity().audioEntity.audio_length) + "”");

                    // Same child-1 layout rule as for server records, comparing against the record
                    // index passed in.
                    if (isPlayingPosition == position) {
                        ImageView im1 = (ImageView) holder.record_play_layout.getChildAt(1);
                        im1.setImageResource(R.drawable.stop);
                    } else {
                        ((ImageView) holder.record_play_layout.getChildAt(1)).setImageResource(R.drawable.play_send);
                    }
                } else {
                    holder.record_play_layout.setVisibility(View.GONE);
                }
                String picUrl = recordEntity.getExpandEntity().getUrlArr()[0];
 	            if(!picUrl.startsWith("http") && !picUrl.startsWith("assets")) {
 	            	picUrl = "file://"+picUrl;
 	            }
                // load picture
                imageLoader.displayImage(picUrl, holder.ivInfoPicture, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageView img = (ImageView) view;
                        Utils.displayImageForGrowup(loadedImage, img);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else 
            if (pic_size != 0) {
            	holder.gvInfoPictures.setVisibility(View.VISIBLE);
                holder.ivInfoPicture.setVisibility(View.GONE);
                holder.record_play_layout.setVisibility(View.GONE);
                holder.only_record_play_layout.setVisibility(View.GONE);
                holder.img_video_play.setVisibility(View.GONE);             
                GrowupPicsGridAdapter gridAdapter = new GrowupPicsGridAdapter(mContext,
                        recordEntity.getExpandEntity(), recordEntity);
                holder.gvInfoPictures.setAdapter(gridAdapter);
            } 
        } else if (recordEntity.getExpandEntity() != null && recordEntity.getExpandEntity().videoEntity != null) { // load video
            holder.record_play_layout.setVisibility(View.GONE);
            holder.only_record_play_layout.setVisibility(View.GONE);
            holder.gvInfoPictures.setVisibility(View.GONE);
            holder.img_video_play.setVisibility(View.VISIBLE);
            // A local video with no thumbnail still shows the play button; the picture view keeps
            // whatever visibility it had before.
            if (!Utils.isEmptyString(recordEntity.getExpandEntity().videoEntity.video_pic)) {
            	String picUrl = recordEntity.getExpandEntity().videoEntity.video_pic;
            	if(!picUrl.startsWith("http") && !picUrl.startsWith("assets")) { //本地视频截图
            		picUrl = "file://"+picUrl;
            	}
                if (picUrl != null) {
                    imageLoader.displayImage(picUrl, holder.ivInfoPicture, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageView img = (ImageView) view;
                            Utils.displayImageForGrowup(loadedImage, img);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } 
            } 
            
        } else if (recordEntity.getExpandEntity().audioEntity != null) {
            holder.ivInfoPicture.setVisibility(View.GONE);
            holder.img_video_play.setVisibility(View.GONE);
            holder.record_play_layout.setVisibility(View.GONE);
            holder.only_record_play_layout.setVisibility(View.VISIBLE);
            holder.txt_only_attach_time.setText(String.valueOf(recordEntity.getExpandEntity().audioEntity.audio_length) + "”");
            holder.gvInfoPictures.setVisibility(View.GONE);

            if (isPlayingPosition == position) {
                // In this layout the icon sits one level deeper: child 1 of the first child of
                // only_record_play_layout.
                RelativeLayout rl = (RelativeLayout) holder.only_record_play_layout.getChildAt(0);
                ImageView im1 = (ImageView) rl.getChildAt(1);
                im1.setImageResource(R.drawable.stop);
            } else {
                RelativeLayout rl = (RelativeLayout) holder.only_record_play_layout.getChildAt(0);
                ((ImageView) rl.getChildAt(1)).setImageResource(R.drawable.play);
            }
        } else {
            holder.ivInfoPicture.setVisibility(View.GONE);
            holder.img_video_play.setVisibility(View.GONE);
            holder.record_play_layout.setVisibility(View.GONE);
            holder.gvInfoPictures.setVisibility(View.GONE);
            holder.only_record_play_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views found by setHolder for one inflated row; getView stores it in the row
     * tag and reuses it for every record that recycles the row.
     */
    class ViewHolder {
        RelativeLayout rlBabyItem;
        ImageView ivBabyTitlePage;
        ImageView ivBabyHead;

        LinearLayout rlListItem;
        ImageView ivItemHead;
        TextView tvTeacherName;
        TextView tvTeacherClass;
        RelativeLayout VideoUploadprogressLayout;

        ProgressBar uploadbar;
        TextView tvTeacherPhoneNum;
        TextView tvReceiver;
        TextView tvTime;
        TextView tvInfoContent;
        GridView gvInfoPictures;
        ImageView ivInfoPicture;
        RelativeLayout rlPictureUploadprogressLayout;
        ImageView ivOption;
        LinearLayout layout_comments;
        TextView allcontent;
        ImageView iv_like;
        ImageView img_video_play;
        RelativeLayout rlTeacherLayout;
        ImageView ivTeacherHead;
        ImageView ivTeacherPhone;
        Button ivTeacherSendMsg;
        RelativeLayout record_play_layout;

        RelativeLayout rl_info_pictures;
        ImageView img_kuang;
        TextView txt_attach_time;
        ImageView img_uploaded;
        TextView txt_only_attach_time;
        RelativeLayout only_record_play_layout;
        TextView tv_upload_detail;
        RelativeLayout uploaded_layout;
        RelativeLayout iv_info_picture11;
        TextView tv_data;
        TextView tv_time;
        TextView my_name;
        TextView tv_age;
        TextView time_class_name;
    }

    /**
     * Marks the record as queued with status 1. When wifi-only upload is set and the device is on
     * a non-wifi connection, it asks for confirmation and calls sendMessage on continue; under any
     * other network state nothing more happens here.
     */
    private void sendMessageStatus(final int position) {
    	mRecordList.get(position).upload_status= 1;
        if (AbaobaoApplication.isSetUploadWifi && !PortraitBaseActivity.isWifiNetConnect(mContext)
                && PortraitBaseActivity.isNetConnect(mContext)) {  //wifi提示
            final Dialog dialog = Utils.showCustomDialog(mContext,
                    mContext.getString(R.string.upload_wifi_tip));
            Button btnTopConfirm = (Button) dialog.findViewById(R.id.btn_common_top_confirm);
            Button btnBottomOk = (Button) dialog.findViewById(R.id.btn_common_bottom_ok);
            btnTopConfirm.setVisibility(View.GONE);
            btnBottomOk.setVisibility(View.VISIBLE);
            btnBottomOk.setText(R.string.upload_continue);
            btnBottomOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    sendMessage(position);
                }
            });
           
        }
 
    }

    /**
     * Writes the queued status for the record's local uuid, school and class to the database, then
     * broadcasts the refresh action so the upload service starts. With no network it only shows
     * the connect-failure toast; any exception is logged.
     */
    private void sendMessage(final int position){
    	 try {
			if (PortraitBaseActivity.isNetConnect(mContext)) {
			    //数据入库，准备上传
			     ((PortraitBaseActivity) mContext).dbHelper.getGrowthUpload(AbaobaoApplication.uid+"", mRecordList.get(position).localData_uuid);
			     mRecordList.get(position).upload_status = 1;
			     ((PortraitBaseActivity) mContext).dbHelper.updateGrowthUploadEntityByUpStatus(mRecordList.get(position).upload_status,  mRecordList.get(position).localData_uuid , AbaobaoApplication.uid+"", mRecordList.get(position).schoold, mRecordList.get(position).classid);
			     //发广播开始上传
			     Intent intent = new Intent();
			     intent.setAction("android.intent.action.getServiceOnRefreshGroupListHandle");
			     mContext.sendBroadcast(intent);
			} else {
			    Toast.makeText(mContext,
			            mContext.getString(R.string.common_connect_fail), Toast.LENGTH_LONG)
			            .show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * 显示分享的弹出窗口
     */
    public void showOperatePopWindow() {
        // The share targets are loaded once and reused; an empty list is loaded again on the next
        // call.
        if (null == shareList || shareList.size() < 1) {
            shareList = ShareUtils.getShareAppByCustom(mContext);
        }
        // A new popup is created only when none is showing, so repeated share taps do not stack
        // popups. It is anchored at the bottom center of the activity's rootView.
        if (null == operatePopupWindow || !operatePopupWindow.isShowing()) {
            operatePopupWindow = new GrowupOperatePopupWindow(mContext, shareList,
                    this, this);
            operatePopupWindow.showAtLocation(activity
                    .findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Handles popup actions; only action 3 is handled. The popup is dismissed first in every case.
     */
    @Override
    public void actionClick(int acitonId) {
        if (null != operatePopupWindow) {
            operatePopupWindow.dismiss();
        }
        switch (acitonId) {
            case 3:
                // Code 2 tells the shared listener which record is being deleted; the index drops
                // by one whenever getView has run, since that always sets mIsNotGrowthRecord.
                Listener.getInstance().OnReturnPrivateListener(mIsNotGrowthRecord ? sharePosion - 1 : sharePosion ,
                        2, null);
                // 完成删除
                if (mContext instanceof GrowupActivity) {
                    final AlertDialog dialog2 = Utils.showCustomDialog(mContext,
                            mContext.getString(R.string.delete_title));
                    Button btnTopConfirm = (Button) dialog2.findViewById(R.id.btn_common_top_confirm);
                    Button btnBottomOk = (Button) dialog2.findViewById(R.id.btn_common_bottom_ok);
                    Button btnBottomCancel = (Button) dialog2.findViewById(R.id.btn_common_bottom_cancel);
                    final GrowupActivity growup = (GrowupActivity) mContext;
                    btnBottomOk.setText(R.string.delete_yes);
                    btnTopConfirm.setVisibility(View.GONE);
                    btnBottomOk.setVisibility(View.VISIBLE);
                    btnBottomOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.cancel();
                            if (null != mRecordList.get(sharePosion)) {
                                growup.deleteOrRevokeGrowupRecord(mRecordList.get(sharePosion));
                              
                            }
                            delete_variable = 1;
                        }
                    });
                    btnBottomCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.cancel();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void actionItemClick(Object obj, int position) {
       
       
    }
    
    /**
     * Handles the pick of a share target. Missing apps show an install prompt, except for copy
     * link, which needs no app. Otherwise the method builds an explicit intent for the chosen app
     * from the record at sharePosion and shareDESC.
     */
    @Override
    public void actionItemClick(Object obj) {
        operatePopupWindow.dismiss();
        ShareEntity shareEntity = (ShareEntity) obj;

        Intent intent = new Intent();
        if (!ShareUtils.checkAppExist(mContext, shareEntity.pName) &&
                !shareEntity.name.equals(Properties.COPY_LINK)) {
            
            // Two target names get a dedicated missing-client toast; any other missing app gets
            // "install" plus the target name plus "client".
            if (shareEntity.name.equals(Properties.WEIXIN_FRIEND)
                    || shareEntity.name.equals(Properties.WEIXIN_TIMELINE)) {
                Toast.makeText(mContext, R.string.weChat_client,
                        Toast.LENGTH_SHORT).show();
            }else Toast.makeText(mContext, mContext.getString(R.string.install) + shareEntity.name
                    + mContext.getString(R.string.client), Toast.LENGTH_SHORT).show();
            return;
        } else {
        	GrowthRecordEntity growthRecordEntity = mRecordList.get(sharePosion);
        	ArrayList<Uri> uriList = new ArrayList<Uri>();
        	boolean havaPic = false;
        	// A record counts as having pictures when its first URL is non-empty; getUrlArr must
        	// be non-null here, or the call throws.
        	if (growthRecordEntity.getExpandEntity().getUrlArr().length > 0 && !Utils.isEmptyString(growthRecordEntity.getExpandEntity().getUrlArr()[0])) {
        		havaPic = true;
        	}
        	int length = growthRecordEntity.getExpandEntity().getUrlArr().length;
        	if (havaPic) {
        		String[] pic = mRecordList.get(sharePosion).getExpandEntity().getUrlArr();
                for (int i = 0; i < length; i++) {
                	// Only pictures already in the image loader's disk cache can be attached; URLs
                	// not cached yet are skipped, so uriList can be shorter than the URL list or
                	// empty.
                	File cacheFile = imageLoader.getDiscCache().get(pic[i]);
                    if(cacheFile.exists()){  
                        Uri uri = Uri.fromFile(cacheFile);
                        uriList.add(uri);
                    }  
                }	
        	} 
            // Each branch matches the target's name against a string resource and picks an action
            // and MIME type. Two targets send plain text and two send multiple images. One image
            // target refuses text-only records, and the other sends text alone when there are no
            // pictures. Copy link copies the text and returns without starting any activity.
            if (shareEntity.name.equals(mContext.getString(R.string.wechat_friends))) {
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");	
            } else if (shareEntity.name.equals(mContext.getString(R.string.wechat_moments))) {
            	intent.setType("image/*");
            	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            	if (!havaPic) {
            		Toast.makeText(mContext, R.string.weChat_photo_sharing, 0).show();
            		return;
            	}
            	// Pictures exist but none are cached, so there is nothing to attach and the share
            	// is abandoned with a failure toast.
            	if (uriList.size() <= 0) {
            		Toast.makeText(mContext, R.string.sharing_failed, 0).show();
            		return;
            	}
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            } else if (shareEntity.name.equals(mContext.getString(R.string.qqspace))
            		|| shareEntity.name.equals(mContext.getString(R.string.sina_Weibo))) {
            	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            	intent.setType("image/*");
            	if (havaPic) {
            		if (uriList.size() <= 0) {
            			Toast.makeText(mContext, R.string.sharing_failed, 0).show();
                		return;
            		}
            		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            	}
            } else if (shareEntity.name.equals(mContext.getString(R.string.mobile_phone_QQ))) {
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
            } else if (shareEntity.name.equals(mContext.getString(R.string.copy_link))) {
            	Utils.copy(mContext.getString(R.string.share_desc)
            			+ mContext.getString(R.string.address) + shareDESC, mContext);
            	Toast.makeText(mContext, R.string.copy_link, Toast.LENGTH_SHORT)
                .show();
            	return;
            }
        }
        // Every target that gets this far receives the same subject, title and text, built from
        // share_desc, address and shareDESC.
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_my_record));
        intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_desc)
       		   + mContext.getString(R.string.address) + shareDESC);
        intent.putExtra(Intent.EXTRA_TITLE, mContext.getString(R.string.share_my_record));
        
        // The intent is explicit, naming the target's package and class, so no chooser is shown
        // and the chosen app must export that activity.
        ComponentName comp = new ComponentName(shareEntity.pName,
                shareEntity.cName);
       
        intent.setComponent(comp);
        mContext.startActivity(intent);
    }
}
