package com.jalsaza.qb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.PushService;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.YearAdapter;
import com.jalsaza.qb.adapter.YearViewHolder;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.entity.Response;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.UserAvatar;
import com.jalsaza.qb.http.AuthHttpClient;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.BitmapSaver;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.CircleImageView;
import com.jalsaza.widget.SwitchButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenter extends BaseRequestActivity implements View.OnClickListener {
    private TextView avatarText;
    CircleImageView avatarImg;
    private LinearLayout avatarLayout;
    RelativeLayout categoryLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout layoutPeriod;
    private RelativeLayout layoutExamYear;
    RelativeLayout layoutExamPlace;
    private RelativeLayout layoutNickname;
    private RelativeLayout layoutSex;
    private RelativeLayout layoutDiscuss;
    private RelativeLayout layoutAboutUs;
    ImageView updateImg;
    TextView updateStatusTxt;
    private Button logoutBtn;
    private Button backBtn;
    private SwitchButton switchButton;
    private FrameLayout loading_visiable;
    Button userIdBtn;
    private TextView nameTxt;
    TextView sexTxt;
    TextView yearTxt;
    private TextView whereTxt;
    TextView artsTxt;
    TextView schoolTxt;
    TextView examYearTxt;
    TextView examWhereTxt;
    private TextView complaints_num;
    private ScrollView scrollview;

    /**
     * Kept so that anonymous listeners and response handlers can pass the activity where a Context
     * is needed, since this inside them is the inner object.
     */
    Context context = this;
    QBApplication app;
    AppPreferences pref;
    private String userName;
    private String avatarUrl;
    private String sex;
    private String bac;
    private String examYear;
    private String province;
    /**
     * Holds the stage label from the preferences or the one just picked. fillUserInfo compares it
     * with R.string.select_middle to choose the exam labels and to decide whether the category row
     * shows.
     */
    String stage;
    /**
     * One shared field selects the URL, the params and the response branch for every request.
     * Assign it right before each requestHelper.request(). A response is handled by whatever value it
     * holds when the response arrives, except that onSuccess also knows the user info by its content.
     */
    String requestType = "";
    /**
     * Built once, when the class loads, from the external storage root. The camera output
     * temp_avatar_image.png and the cropped avatar_image.png both live here, and createDirectory
     * makes the folder before the camera or the gallery starts.
     */
    private static final String avatarDir = Environment.getExternalStorageDirectory() + "/Android/data/com.jalsaza.qb/avatar/";
    private String mainUrl;
    /**
     * These are the value fields that getRequestParams reads. sexCode is "M" or "F", schoolId is
     * parsed from R.string.middle_school or R.string.high_school, and the others hold the chosen
     * year, the province text or the subject code ("ba", "bsc" or "no_bac"). Each keeps its last
     * value between requests.
     */
    String sexCode;
    int schoolId;
    String examYearValue;
    private String provinceValue;
    String bacValue;
    /**
     * Set from the test-environment id dialog. While it is non-empty, each get_userinfo request
     * also carries it as _mock_uid.
     */
    String userId;
    /**
     * Written only by the update listener in onCreate. The update row opens the library's dialog
     * only when hasUpdate is true and updateResponse is non-null.
     */
    boolean hasUpdate = false;
    /**
     * Read once in onCreate to set the switch and the id button. Toggling the switch writes the
     * preference but leaves this field unchanged.
     */
    private boolean online;
    private View dialogView;
    AlertDialog userIdDialog;
    private Intent intent;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each must
     * stay distinct: change name is 0, gallery 1, camera 2, crop 3 and exam place 4.
     */
    private static final int REQUEST_EXAM_PLACE = 4;
    private static final int REQUEST_CHANGE_NAME = 0;
    private static final int REQUEST_CHOOSE_PICTURES = 1;
    private static final int REQUEST_OPEN_CAMERA = 2;
    private static final int REQUEST_CLIP_PIC = 3;
    Dialog avatarDialog;
    UpdateResponse updateResponse = null;
    /**
     * Both lists stay empty until a user-info reply fills them. The exam place row does nothing
     * while provinceList is empty, and the year grid is built from yearList the first time its
     * dialog opens.
     */
    private List<String> provinceList = new ArrayList<String>();
    private List<String> yearList = new ArrayList<String>();
    /**
     * Message code for handler; only this value makes handleMessage redraw the profile.
     */
    private static final int GET_USER_INFO_SUCCESS = 2;
    /**
     * Passed to ChatRoomActivity as "chat_msg". It stays empty until a user-info or post_school
     * reply sets it.
     */
    private String feedbackMessage = "";
    /**
     * Caches one dialog per row under "sex", "examination", "year" and "cateGory". A dialog is
     * built and stored on its first tap and only shown again afterwards, so its onShow listener
     * re-reads the preferences to refresh the highlighted choice.
     */
    HashMap<String, AlertDialog> dialogs = new HashMap<String, AlertDialog>();
    /**
     * Set when the stage, exam year or category row is tapped, even if the dialog is then closed
     * without a choice. If it is set, onDestroy starts QBService once.
     */
    private boolean infoChanged;
    /**
     * The handler is built while the activity is constructed, so it uses the main looper.
     * onSuccess sends GET_USER_INFO_SUCCESS after writing the preferences, so fillUserInfo reads
     * the fresh values on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            if (msg.what == GET_USER_INFO_SUCCESS) {
                fillUserInfo();
            }
        }
    };


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        app = QBApplication.getInstance();
        pref = app.getPreferences();
        mainUrl = pref.getMainUrl();
        online = pref.isOnline();
        scrollview = (ScrollView) this.findViewById(R.id.scrollview);
        loading_visiable = (FrameLayout) findViewById(R.id.loading_visible);
        backBtn = (Button) this.findViewById(R.id.bar_back);
        avatarText = (TextView) this.findViewById(R.id.avatar_text);
        avatarLayout = (LinearLayout) this.findViewById(R.id.info_change_avatar);
        nameTxt = (TextView) this.findViewById(R.id.name_txt);
        layoutNickname = (RelativeLayout) this.findViewById(R.id.info_nickname);
        sexTxt = (TextView) this.findViewById(R.id.sex_txt);
        layoutSex = (RelativeLayout) this.findViewById(R.id.info_sex);
        yearTxt = (TextView) this.findViewById(R.id.year_txt);
        layoutExamYear = (RelativeLayout) this.findViewById(R.id.info_exam_year);
        whereTxt = (TextView) this.findViewById(R.id.where_txt);
        layoutExamPlace = (RelativeLayout) this.findViewById(R.id.info_exam_where);
        artsTxt = (TextView) this.findViewById(R.id.arts_txt);
        categoryLayout = (RelativeLayout) this.findViewById(R.id.info_examinee_category);
        updateLayout = (RelativeLayout) this.findViewById(R.id.info_update_versoin);
        layoutDiscuss = (RelativeLayout) this.findViewById(R.id.info_discuss);
        layoutAboutUs = (RelativeLayout) this.findViewById(R.id.info_about_us);
        avatarImg = (CircleImageView) this.findViewById(R.id.avatar_img);
        updateImg = (ImageView) this.findViewById(R.id.update_img_visiable);
        updateStatusTxt = (TextView) this.findViewById(R.id.update_or_no_txt);
        layoutPeriod = (RelativeLayout) this.findViewById(R.id.info_middle_or_heigh);
        schoolTxt = (TextView) this.findViewById(R.id.school_txt);
        examYearTxt = (TextView) this.findViewById(R.id.exam_year);
        examWhereTxt = (TextView) this.findViewById(R.id.exam_where);
        logoutBtn = (Button) this.findViewById(R.id.logout_btn);
        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        userIdBtn = (Button) findViewById(R.id.user_id);
        complaints_num = (TextView) this.findViewById(R.id.complaints_num);
        backBtn.setOnClickListener(this);
        layoutNickname.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        layoutExamYear.setOnClickListener(this);
        layoutExamPlace.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        layoutDiscuss.setOnClickListener(this);
        layoutAboutUs.setOnClickListener(this);
        layoutPeriod.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        userIdBtn.setOnClickListener(this);
        // The id button is shown only in the test environment, which matches the switch handler
        // below.
        if (online) {
            userIdBtn.setVisibility(View.GONE);
        }else {
            userIdBtn.setVisibility(View.VISIBLE);
        }

        // The switch is set before its listener is attached, so restoring the stored state shows
        // no toast and writes nothing.
        switchButton.setChecked(online);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                // Each toggle saves the environment at once through pref.setOnline and shows the
                // id button only when the test environment is chosen. mainUrl and online were read
                // in onCreate and are not re-read here.
                if (isChecked) {
                    ToastUtils.showShortToast(PersonalCenter.this, "已切换到线上环境");
                    userIdBtn.setVisibility(View.GONE);
                    pref.setOnline(true);
                } else {
                    ToastUtils.showShortToast(PersonalCenter.this, "已切换到测试环境");
                    userIdBtn.setVisibility(View.VISIBLE);
                    pref.setOnline(false);
                }
            }
        });
        // A tap on the round image skips the chooser and opens the picker straight away.
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openGallery();
            }
        });
        // The avatar row offers the gallery or the camera; the chooser's items call on_click.
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The chooser is inflated on the first tap only and then reused; its view is set
                // with zero padding on all four sides.
                if (avatarDialog == null) {
                    AlertDialog dialog = new AlertDialog.Builder(PersonalCenter.this).create();
                    dialog.setView(LayoutInflater.from(PersonalCenter.this).inflate(R.layout.personal_center_avatar, null), 0, 0, 0, 0);
                    avatarDialog = dialog;
                }
                avatarDialog.show();
            }
        });
        // The header name and image come from the preferences. Picasso loads only when a URL has
        // been stored; otherwise the layout's default image stays.
        userName = pref.getNickname();
        avatarText.setText(userName);
        avatarUrl = pref.getImageUri();
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this).load(avatarUrl).into(avatarImg, null);
        }
        // With a network, the update check and the user-info request both start here, and the
        // content is shown at once rather than when the reply arrives. Without a network,
        // fillUserInfo draws the stored values.
        if (CommonUtils.isNetworkConnected(this)) {
            // Auto popup is off, so the library only reports back. The listener records the
            // response, and the update row shows the dialog later, on a tap.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(final int updateStatus, final UpdateResponse response) {
                    // A null response counts as no update. Either way, exactly one of the update
                    // icon and the status text is visible.
                    if (response != null) {
                        updateResponse = response;
                        hasUpdate = response.hasUpdate;
                    } else {
                        updateResponse = null;
                        hasUpdate = false;
                    }
                    if (hasUpdate) {
                        updateImg.setVisibility(View.VISIBLE);
                        updateStatusTxt.setVisibility(View.GONE);
                    } else {
                        updateImg.setVisibility(View.GONE);
                        updateStatusTxt.setVisibility(View.VISIBLE);
                    }

                }
            });
            UmengUpdateAgent.update(this);
            // requestType must be set before request(): getUrl picks user/info only for
            // "get_userinfo", and onSuccess handles the reply by it.
            requestType = "get_userinfo";
            requestHelper.request();
            loading_visiable.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);

        } else {
            fillUserInfo();
        }
        // Empties the dialog cache so that each row builds its dialog afresh on its first tap in
        // this activity, and clears the change flag that onDestroy checks.
        dialogs.clear();
        infoChanged = false;
        // This registration is what lets onNewMsg receive posts. onDestroy unregisters, so the two
        // calls must stay paired.
        QBApplication.bus.register(this);

    }

    @Override
    protected void onDestroy() {
        // The service runs once on exit, however many rows were tapped, and only if one of the
        // flagged rows was tapped.
        if (infoChanged) {
            startInfoService();
        }
        QBApplication.bus.unregister(this);
        super.onDestroy();
    }

    /**
     * Draws the profile from the preferences, not from any reply. The handler calls it after a
     * user-info reply, and onCreate calls it directly when offline. A text view is set only when
     * its value is non-empty, so the layout's default text stays for unset values.
     */
    final void fillUserInfo() {
        sex = pref.getSex();
        bac = pref.getUserSubjectValue();
        examYear = pref.getYear();
        province = pref.getWhere();
        stage = pref.getMiddleOrHeight();
        String nickname = pref.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            nameTxt.setText(nickname);
        }
        if (!TextUtils.isEmpty(sex)) {
            sexTxt.setText(sex);
        }
        if (!TextUtils.isEmpty(bac)) {
            artsTxt.setText(bac);
        }
        if (!TextUtils.isEmpty(examYear)) {
            yearTxt.setText(examYear);
        }
        if (!TextUtils.isEmpty(province)) {
            whereTxt.setText(province);
        }
        if (!TextUtils.isEmpty(stage)) {
            // A stored stage equal to R.string.select_middle shows the junior middle school label;
            // any other non-empty value shows the high school label.
            if (TextUtils.equals(stage, getString(R.string.select_middle))) {
                schoolTxt.setText(getString(R.string.junior_middle_school));
            } else {
                schoolTxt.setText(getString(R.string.junior_high_school));
            }
        }
        // stage must be non-null here, unlike in the TextUtils.equals check above. The middle
        // stage uses the middle-exam labels and hides the category row; every other stage uses the
        // high-exam labels and shows it.
        if (stage.equals(this.getResources().getString(R.string.select_middle))) {
            examYearTxt.setText("参加中考年份");
            examWhereTxt.setText("参加中考地区");
            categoryLayout.setVisibility(View.GONE);
        } else {
            examYearTxt.setText("参加高考年份");
            examWhereTxt.setText("参加高考地区");
            categoryLayout.setVisibility(View.VISIBLE);
        }
        // Hides the loading frame and reveals the content, which onCreate also does earlier when
        // online.
        loading_visiable.setVisibility(View.GONE);
        scrollview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app.unreadCount > 0) {
            complaints_num.setVisibility(View.VISIBLE);
            if (app.unreadCount > 99) {
                complaints_num.setText("99+");
            } else {
                complaints_num.setText(app.unreadCount + "");
            }
        } else {
            complaints_num.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Every bus post reaches this method. Only "refresh" redraws the badge.
     */
    @Subscribe
    public void onNewMsg(final Object obj) {
        // Posts of any other value, such as the "close" this screen posts on logout, change
        // nothing here. The badge follows the same rule as in onResume.
        if ("refresh".equals(obj)) {
            if (app.unreadCount > 0) {
                complaints_num.setVisibility(View.VISIBLE);
                if (app.unreadCount > 99) {
                    complaints_num.setText("99+");
                } else {
                    complaints_num.setText(app.unreadCount + "");
                }
            } else {
                complaints_num.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The exit animation is set right after finish so that it applies to this activity's
            // closing.
            case R.id.bar_back:
                finish();
                overridePendingTransition(0, R.anim.right_exit);
                break;
            case R.id.info_nickname:
                // The current name goes along only when it is non-empty. The new name comes back
                // under REQUEST_CHANGE_NAME and is saved in onActivityResult.
                intent = new Intent(this, ChangeNickName.class);
                String name = nameTxt.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra("name", name);
                }
                startActivityForResult(intent, REQUEST_CHANGE_NAME);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);

                break;
            case R.id.info_sex:
                // Each choice shows its label, saves it with pref.setSex, sets sexCode to "M" or
                // "F", posts "post_sex" and then closes the dialog.
                if (dialogs.containsKey("sex")) {
                    dialogs.get("sex").show();
                } else {
                    dialogView = LayoutInflater.from(this).inflate(R.layout.personal_center_sex, null);
                    final TextView mSexMan = (TextView) dialogView.findViewById(R.id.sex_man);
                    final TextView mSexWoman = (TextView) dialogView.findViewById(R.id.sex_woman);
                    mSexMan.setText(getResources().getString(R.string.select_man));
                    mSexWoman.setText(getResources().getString(R.string.select_woman));
                    dialogView.findViewById(R.id.sex_close_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The lookup works because the dialog is stored in the map right after
                            // it is first shown, before any button can be tapped.
                            dialogs.get("sex").dismiss();
                        }
                    });
                    mSexMan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mSexMan.setBackgroundResource(R.drawable.choose_city_btn_pressed);
                            mSexWoman.setBackgroundResource(R.drawable.choose_city_btn_default);
                            sexTxt.setText(getResources().getString(R.string.select_man));
                            pref.setSex(getResources().getString(R.string.select_man));
                            // sexCode and requestType must both be set before request(), since
                            // getRequestParams reads them when building the body.
                            sexCode = "M";
                            requestType = "post_sex";
                            AnalyticsEvents.trackUpdate(PersonalCenter.this, "gender");
                            requestHelper.request();
                            dialogs.get("sex").dismiss();
                        }
                    });
                    mSexWoman.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mSexMan.setBackgroundResource(R.drawable.choose_city_btn_default);
                            mSexWoman.setBackgroundResource(R.drawable.choose_city_btn_pressed);
                            sexTxt.setText(getResources().getString(R.string.select_woman));
                            pref.setSex(getResources().getString(R.string.select_woman));
                            sexCode = "F";
                            requestType = "post_sex";
                            AnalyticsEvents.trackUpdate(PersonalCenter.this, "gender");
                            requestHelper.request();
                            dialogs.get("sex").dismiss();
                        }
                    });
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setView(dialogView, 0, 0, 0, 0);
                    // Runs on each show, so the highlight follows the stored sex rather than the
                    // backgrounds left by the last tap. Any stored value other than the woman
                    // label highlights the man label. pref.getSex() must be non-null.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (pref.getSex().equals(getResources().getString(R.string.select_woman))) {
                                mSexWoman.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
                                mSexMan.setBackgroundResource(R.drawable.grid_area_item_selector);
                            } else {
                                mSexMan.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
                                mSexWoman.setBackgroundResource(R.drawable.grid_area_item_selector);
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    dialogs.put("sex", dialog);
                }
                break;
            case R.id.info_middle_or_heigh:
                // The flag is set on the tap itself, before any stage is chosen and whether or not
                // one is.
                infoChanged = true;
                if (dialogs.containsKey("examination")) {
                    dialogs.get("examination").show();
                } else {
                    dialogView = LayoutInflater.from(this).inflate(R.layout.personal_center_school, null);
                    final TextView mSelectMiddle = (TextView) dialogView.findViewById(R.id.select_middle);
                    final TextView mSelectHeigh = (TextView) dialogView.findViewById(R.id.select_heigh);
                    mSelectMiddle.setText(getResources().getString(R.string.junior_middle_school));
                    mSelectHeigh.setText(getResources().getString(R.string.junior_high_school));
                    dialogView.findViewById(R.id.school_close_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialogs.get("examination").dismiss();
                        }
                    });

                    // Choosing middle hides the category row and switches the labels at once,
                    // saves the stage, stores sid "0" through app.saveSid and posts the school id.
                    mSelectMiddle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            categoryLayout.setVisibility(View.GONE);
                            examYearTxt.setText("参加中考年份");
                            examWhereTxt.setText("参加中考地区");
                            mSelectMiddle.setBackgroundResource(R.drawable.choose_city_btn_pressed);
                            mSelectHeigh.setBackgroundResource(R.drawable.choose_city_btn_default);
                            stage = getResources().getString(R.string.select_middle);
                            schoolTxt.setText(getResources().getString(R.string.junior_middle_school));
                            pref.setMiddleOrHeight(stage);
                            // R.string.middle_school must hold a decimal integer, or
                            // Integer.valueOf throws NumberFormatException.
                            schoolId = Integer.valueOf(getResources().getString(R.string.middle_school));
                            requestType = "post_school";
                            app.saveSid("0");
                            AnalyticsEvents.trackUpdate(context, "stage");
                            requestHelper.request();
                            dialogs.get("examination").dismiss();
                        }
                    });
                    mSelectHeigh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Choosing high shows the category row, saves the stage, stores sid
                            // "1" and posts the school id. It also re-derives the subject code
                            // below for the push property.
                            categoryLayout.setVisibility(View.VISIBLE);
                            examYearTxt.setText("参加高考年份");
                            examWhereTxt.setText("参加高考地区");
                            mSelectHeigh.setBackgroundResource(R.drawable.choose_city_btn_pressed);
                            mSelectMiddle.setBackgroundResource(R.drawable.choose_city_btn_default);
                            stage = getResources().getString(R.string.select_high);
                            schoolTxt.setText(getResources().getString(R.string.junior_high_school));
                            pref.setMiddleOrHeight(stage);
                            schoolId = Integer.valueOf(getResources().getString(R.string.high_school));
                            requestType = "post_school";
                            app.saveSid("1");
                            // Maps the shown category to a code: the arts label gives "ba", the
                            // science label gives "bsc", and any other text, including an empty
                            // one, gives "no_bac". Only the push property is updated with this
                            // code; the request posts the school id, not bacValue.
                            String category = artsTxt.getText().toString().trim();
                            String newBac;
                            if (category.equals(getResources().getString(R.string.select_arts))) {
                                newBac = "ba";
                            } else if (category.equals(getResources().getString(R.string.select_science))) {
                                newBac = "bsc";
                            } else {
                                newBac = "no_bac";
                            }
                            app.updateProp(pref.getUserPropBac(), newBac, "BAC", "key_user_prop_bac");
                            AnalyticsEvents.trackUpdate(context, "stage");
                            requestHelper.request();
                            dialogs.get("examination").dismiss();
                        }
                    });
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setView(dialogView, 0, 0, 0, 0);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Highlights high only when the stored stage equals
                            // R.string.select_high; any other value highlights middle.
                            if (pref.getMiddleOrHeight().equals(getResources().getString(R.string.select_high))) {
                                mSelectHeigh.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
                                mSelectMiddle.setBackgroundResource(R.drawable.grid_area_item_selector);
                            } else {
                                mSelectMiddle.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
                                mSelectHeigh.setBackgroundResource(R.drawable.grid_area_item_selector);
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    dialogs.put("examination", dialog);
                }
                break;
            case R.id.info_exam_year:
                infoChanged = true;
                if (dialogs.containsKey("year")) {
                    dialogs.get("year").show();
                } else {
                    // The first title is picked from the shown school text. The onShow listener
                    // then sets it again from the stored stage on every show.
                    String school = schoolTxt.getText().toString().trim();
                    dialogView = LayoutInflater.from(this).inflate(R.layout.personal_center_year, null);
                    final TextView mChoiceYear = (TextView) dialogView.findViewById(R.id.choice_year);
                    final GridView gridView = (GridView) dialogView.findViewById(R.id.grid_year);
                    dialogView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialogs.get("year").dismiss();
                        }
                    });
                    if (school.equals(getResources().getString(R.string.select_middle))) {
                        mChoiceYear.setText("参加中考年份:");
                    } else {
                        mChoiceYear.setText("参加高考年份:");
                    }
                    // Uses min(size, 4) columns, so 6 years give 4 columns in 2 rows and 3 years
                    // give 3 columns. The adapter is built from yearList as it stands on the first
                    // tap and is not replaced later.
                    if (yearList.size() >= 4) {
                        gridView.setNumColumns(4);
                    } else {
                        gridView.setNumColumns(yearList.size());
                    }
                    gridView.setAdapter(new YearAdapter(this, yearList, pref.getYear()));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                            // The tapped cell's holder comes from its tag, and a cell without one
                            // is ignored. An empty year is still shown and saved, but it skips the
                            // push property and the request.
                            YearViewHolder holder = (YearViewHolder) view.getTag();
                            if (holder != null) {
                                String year = holder.yearText.getText().toString().trim();
                                dialogs.get("year").dismiss();
                                yearTxt.setText(year);
                                pref.setYear(year);
                                if (!TextUtils.isEmpty(year)) {
                                    // The "prop_exam_year_" prefix and the
                                    // "key_user_prop_exam_year" key match the channel and key that
                                    // logout clears.
                                    app.updateProp(pref.getUserPropExamYear(), year, "prop_exam_year_", "key_user_prop_exam_year");
                                    requestType = "post_examyear";
                                    examYearValue = year;
                                    AnalyticsEvents.trackUpdate(context, "exam_year");
                                    requestHelper.request();
                                }
                            }
                        }
                    });

                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setView(dialogView, 0, 0, 0, 0);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ((YearAdapter) gridView.getAdapter()).setmCurrentYear(pref.getYear());
                            if (pref.getMiddleOrHeight().equals(getResources().getString(R.string.select_middle))) {
                                mChoiceYear.setText("参加中考年份:");
                            } else {
                                mChoiceYear.setText("参加高考年份:");
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    dialogs.put("year", dialog);
                }
                break;
            case R.id.info_exam_where:
                // This needs the province list from a user-info reply; before the reply arrives,
                // the tap does nothing. The list travels as a JSON string, and the choice returns
                // under REQUEST_EXAM_PLACE.
                if (provinceList.size() > 0) {
                    intent = new Intent(this, ChooseCityActivity.class);
                    intent.putExtra("list_province", GsonHolder.gson.toJson(provinceList));
                    startActivityForResult(intent, REQUEST_EXAM_PLACE);
                    overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                }
                break;
            case R.id.info_examinee_category:
                infoChanged = true;
                if (dialogs.containsKey("cateGory")) {
                    dialogs.get("cateGory").show();
                } else {
                    dialogView = LayoutInflater.from(this).inflate(R.layout.personal_center_category, null);
                    final TextView mCategoryArt = (TextView) dialogView.findViewById(R.id.category_art);
                    final TextView mCategoryScience = (TextView) dialogView.findViewById(R.id.category_science);
                    final TextView mCategoryUnknown = (TextView) dialogView.findViewById(R.id.category_unknown);
                    mCategoryArt.setText(getResources().getString(R.string.select_arts));
                    mCategoryScience.setText(getResources().getString(R.string.select_science));
                    mCategoryUnknown.setText(getResources().getString(R.string.select_unknown));

                    dialogView.findViewById(R.id.category_close_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            dialogs.get("cateGory").dismiss();
                        }
                    });
                    // Each category choice shows and saves its label, posts "post_bac" with its
                    // code ("ba", "bsc" or "no_bac"), and moves the "BAC" push property to that
                    // code.
                    mCategoryArt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mCategoryArt.setBackgroundResource(R.drawable.choose_city_btn_pressed);
                            mCategoryScience.setBackgroundResource(R.drawable.choose_city_btn_default);
                            mCategoryUnknown.setBackgroundResource(R.drawable.choose_city_btn_default);
                            artsTxt.setText(getResources().getString(R.string.select_arts));
                            pref.setUserSubjectValue(getResources().getString(R.string.select_arts));
                            requestType = "post_bac";
                            bacValue = "ba";
                            app.updateProp(pref.getUserPropBac(), "ba", "BAC", "key_user_prop_bac");

                            requestHelper.request();
                            dialogs.get("cateGory").dismiss();
                        }
                    });
                    mCategoryScience.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mCategoryScience.setBackgroundResource(R.drawable.choose_city_btn_pressed);
                            mCategoryArt.setBackgroundResource(R.drawable.choose_city_btn_default);
                            mCategoryUnknown.setBackgroundResource(R.drawable.choose_city_btn_default);
                            artsTxt.setText(getResources().getString(R.string.select_science));
                            pref.setUserSubjectValue(getResources().getString(R.string.select_science));
                            requestType = "post_bac";
                            bacValue = "bsc";
                            app.updateProp(pref.getUserPropBac(), "bsc", "BAC", "key_user_prop_bac");
                            requestHelper.request();
                            dialogs.get("cateGory").dismiss();
                        }
                    });
                    mCategoryUnknown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mCategoryUnknown.setBackgroundResource(R.drawable.choose_city_btn_pressed);
                            mCategoryArt.setBackgroundResource(R.drawable.choose_city_btn_default);
                            mCategoryScience.setBackgroundResource(R.drawable.choose_city_btn_default);
                            artsTxt.setText(getResources().getString(R.string.select_unknown));
                            pref.setUserSubjectValue(getResources().getString(R.string.select_unknown));
                            requestType = "post_bac";
                            bacValue = "no_bac";
                            app.updateProp(pref.getUserPropBac(), "no_bac", "BAC", "key_user_prop_bac");
                            requestHelper.request();
                            dialogs.get("cateGory").dismiss();
                        }
                    });

                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setView(dialogView, 0, 0, 0, 0);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // A stored value that matches none of the three labels leaves the
                            // backgrounds as the last tap set them. pref.getUserSubjectValue()
                            // must be non-null.
                            if (pref.getUserSubjectValue().equals(getResources().getString(R.string.select_unknown))) {
                                mCategoryUnknown.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
                                mCategoryArt.setBackgroundResource(R.drawable.grid_area_item_selector);
                                mCategoryScience.setBackgroundResource(R.drawable.grid_area_item_selector);
                            } else if (pref.getUserSubjectValue().equals(getResources().getString(R.string.select_science))) {
                                mCategoryScience.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
                                mCategoryArt.setBackgroundResource(R.drawable.grid_area_item_selector);
                                mCategoryUnknown.setBackgroundResource(R.drawable.grid_area_item_selector);
                            } else if (pref.getUserSubjectValue().equals(getResources().getString(R.string.select_arts))) {
                                mCategoryArt.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
                                mCategoryScience.setBackgroundResource(R.drawable.grid_area_item_selector);
                                mCategoryUnknown.setBackgroundResource(R.drawable.grid_area_item_selector);
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    dialogs.put("cateGory", dialog);
                }
                break;
            case R.id.info_discuss:
                // feedbackMessage is empty until a user-info or post_school reply fills it.
                intent = new Intent(this, ChatRoomActivity.class);
                intent.putExtra("chat_msg", feedbackMessage);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);

                break;
            case R.id.info_update_versoin:
                // Shows the library's update dialog only after the listener has reported an
                // available update. Before any report, or when no update is available, a toast
                // says the app is current.
                if (updateResponse != null && hasUpdate) {
                    UmengUpdateAgent.showUpdateDialog(this, updateResponse);
                } else {
                    ToastUtils.showShortToast(this, "已经是最新版本啦^^^");
                }
                break;
            case R.id.info_about_us:
                intent = new Intent(this, AboutUs.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);

                break;
            case R.id.logout_btn:
                // Each stored push property is unsubscribed from its channel and its key emptied,
                // one block per property; an empty property is skipped. The uid block uses the
                // "student_" prefix.
                if (!TextUtils.isEmpty(app.appPrefs.getUserPropUid())) {
                    PushService.unsubscribe(app, "student_" + app.appPrefs.getUserPropUid());
                    app.appPrefs.editor.putString("key_user_prop_uid", "").commit();
                }
                if (!TextUtils.isEmpty(app.appPrefs.getUserPropProvince())) {
                    PushService.unsubscribe(app, "prop_province_" + app.appPrefs.getUserPropProvince());
                    app.appPrefs.editor.putString("key_user_prop_province", "").commit();
                }
                if (!TextUtils.isEmpty(app.appPrefs.getUserPropExamYear())) {
                    PushService.unsubscribe(app, "prop_exam_year_" + app.appPrefs.getUserPropExamYear());
                    app.appPrefs.editor.putString("key_user_prop_exam_year", "").commit();
                }
                if (!TextUtils.isEmpty(app.appPrefs.getUserPropSid())) {
                    // Sid "0" unsubscribes the junior channel; every other non-empty sid
                    // unsubscribes the senior channel.
                    if("0".equals(app.appPrefs.getUserPropSid())){
                        PushService.unsubscribe(app, "prop_stage_junior");
                    }else {
                        PushService.unsubscribe(app, "prop_stage_senior");
                    }
                    app.appPrefs.editor.putString("key_user_prop_sid", "").commit();
                }

                if(!TextUtils.isEmpty(app.appPrefs.getUserPropBac())) {
                    // "ba" and "bsc" unsubscribe their own exam-type channels; any other non-empty
                    // code unsubscribes the unset channel.
                    if(app.appPrefs.getUserPropBac().equals("ba")){
                        PushService.unsubscribe(app, "prop_exam_type_文");
                    }else if(app.appPrefs.getUserPropBac().equals("bsc")){
                        PushService.unsubscribe(app, "prop_exam_type_理");
                    }else{
                        PushService.unsubscribe(app, "prop_exam_type_unset");
                    }
                    app.appPrefs.putString("key_user_prop_bac", "");
                }

                // After every preference is cleared, the guide, menu and course-type popups are
                // marked as shown again.
                pref.editor.clear();
                pref.editor.commit();
                pref.markGuideShown();
                pref.markMenuPopupShown();
                pref.markCourseTypePopupShown();
                //关闭数据库并重置单例
                DatabaseManager dm = DatabaseManager.getInstance();
                dm.closeAll();
                dm.databases.clear();
                DatabaseManager.instance = null;
                // WelcomeActivity is started before "close" is posted and this screen finishes;
                // this screen's own onNewMsg ignores that post.
                intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                QBApplication.bus.post("close");
                this.finish();
                break;
            case R.id.user_id:
                // The environment is forced online while the dialog is open. The earlier value is
                // restored only when a non-empty id is confirmed, just after request() is called,
                // so cancelling or confirming an empty id leaves it online.
                final boolean wasOnline = pref.isOnline();
                pref.setOnline(true);
                userId = pref.getUserId();
                View mUserIdView = LayoutInflater.from(this).inflate(R.layout.userid_question, null);
                final EditText mUserId = (EditText) mUserIdView.findViewById(R.id.current_questionid);
                mUserId.setText(userId);
                // Only numeric input is accepted, and the text is trimmed before use.
                mUserId.setInputType(InputType.TYPE_CLASS_NUMBER);
                userIdDialog = new AlertDialog.Builder(this).setView(mUserIdView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        userId = mUserId.getText().toString().trim();
                        // A positive button closes the dialog, so an empty id shows a toast and
                        // closes it too. A non-empty id refetches the user info and sends the id
                        // as _mock_uid.
                        if(!TextUtils.isEmpty(userId)) {
                            mUserId.setText(userId);
                            requestType = "get_userinfo";
                            requestHelper.request();
                            pref.setOnline(wasOnline);
                        }else {
                            Toast.makeText(context, "userid不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The dialog is shown as soon as it is built, and each tap creates a new
                        // one that replaces userIdDialog.
                        userIdDialog.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED goes on, so RESULT_OK and custom codes are
        // all handled.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CHANGE_NAME:
                    if (data != null) {
                        // The returned name replaces both the row and the header and is saved; no
                        // request is sent here.
                        String mName = data.getStringExtra("name");
                        nameTxt.setText(mName);
                        avatarText.setText(mName);
                        pref.setNickname(mName);
                    }
                    break;
                case REQUEST_CHOOSE_PICTURES:
                    // The gallery result must carry data with a URI, which cropImage then
                    // resolves.
                    cropImage(data.getData());
                    break;
                case REQUEST_OPEN_CAMERA:

                    // If the camera returned a thumbnail under "data" and no temp file exists yet,
                    // the thumbnail is saved, scaled, into that file. A camera that wrote
                    // EXTRA_OUTPUT leaves the file in place, and its thumbnail is only recycled.
                    // Either way, the crop then starts from the temp file.
                    Bitmap bitmap = null;
                    final String fileName = "temp_avatar_image.png";
                    final String fileLocalPath = avatarDir + fileName;
                    final File tempCacheFile = new File(fileLocalPath);
                    if (data != null && CommonUtils.isSdCardMounted()) {
                        final Bundle bundle = data.getExtras();
                        // A camera that wrote the file may return an intent without extras.
                        final Bitmap cameraBitmap = bundle == null ? null : (Bitmap) bundle.get("data");
                        if (cameraBitmap != null) {
                            if (!tempCacheFile.exists()) {
                                bitmap = BitmapSaver.saveScaled(fileLocalPath, cameraBitmap);
                            }
                            if (!cameraBitmap.isRecycled()) {
                                cameraBitmap.recycle();
                            }
                        }
                        // The identity check keeps a bitmap from being recycled twice when
                        // saveScaled hands back the camera bitmap itself.
                        if (bitmap != null && bitmap != cameraBitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    cropImage(Uri.fromFile(tempCacheFile));
                    break;
                case REQUEST_CLIP_PIC:
                    // The camera temp file is no longer needed once the crop has returned, so it
                    // is removed on a background thread.
                    final File file1 = new File(avatarDir + "temp_avatar_image.png");
                    if (file1.exists()) {
                        new Thread() {
                            @Override
                            public void run() {
                                file1.delete();
                            }
                        }.start();
                    }
                    // Because cropImage sets return-data, the crop returns its bitmap under
                    // "data". It is written over avatar_image.png as a PNG, where the quality of
                    // 100 has no effect because PNG is lossless. An IOException is printed, and
                    // the upload below still runs.
                    if (data != null) {
                        final Bundle extras = data.getExtras();
                        if (extras != null) {
                            final Bitmap clipPicBitmap = extras.getParcelable("data");
                            if (clipPicBitmap != null) {
                                final FileOutputStream fos;
                                try {
                                    final File file = new File(avatarDir + "avatar_image.png");
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                    fos = new FileOutputStream(file);
                                    clipPicBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                    // The upload uses its own AuthHttpClient rather than requestHelper, so it
                    // neither reads nor changes requestType.
                    String url = UrlBuilder.build(mainUrl, "user/avatar");
                    AuthHttpClient httpClient = new AuthHttpClient();
                    httpClient.addAuthHeaders();
                    RequestParams params = new RequestParams();
                    // RequestParams.put throws FileNotFoundException when avatar_image.png is
                    // missing, and the stored image URL string is then sent in its place.
                    try {
                        params.put("avatar", new File(avatarDir + "avatar_image.png"));
                    } catch (FileNotFoundException e) {
                        params.put("avatar", pref.getImageUri());
                    }
                    httpClient.post(url, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                            // The reply is parsed twice: first generically to read the status,
                            // then as ResultObject<UserAvatar> to read the new URL. A status of 1
                            // means success.
                            ResultObject<Object> resultObject = GsonHolder.gson.fromJson(response.toString(), new TypeToken<ResultObject<Object>>() {
                            }.getType());
                            if (1 == resultObject.getStatus()) {
                                ToastUtils.showShortToast(context, "上传成功");
                                ResultObject<UserAvatar> resultObjectList = GsonHolder.gson.fromJson(response.toString(), new TypeToken<ResultObject<UserAvatar>>() {
                                }.getType());
                                UserAvatar data = resultObjectList.getData();
                                String avatarUrl = data.getAvatar();
                                // The new URL is saved and shown, QBService is started, and the
                                // chooser closes if it is still open.
                                pref.setImageUri(avatarUrl);
                                Picasso.with(context).load(avatarUrl).into(avatarImg, null);
                                startInfoService();
                                if (avatarDialog != null && avatarDialog.isShowing()) {
                                    avatarDialog.dismiss();
                                }
                            } else {
                                ToastUtils.showShortToast(context, "上传头像失败");
                            }
                        }

                        @Override
                        public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
                            ToastUtils.showShortToast(context, "上传头像失败");
                        }
                    });
                    break;
                case REQUEST_EXAM_PLACE:
                    if (data != null) {
                        // The chosen province is shown and saved even if it is empty. Only a
                        // non-empty one moves the push property and posts "post_province".
                        String placeStr = data.getStringExtra("province");
                        whereTxt.setText(placeStr);
                        pref.setWhere(placeStr);
                        if (!TextUtils.isEmpty(placeStr)) {
                            app.updateProp(pref.getUserPropProvince(), placeStr, "prop_province_", "key_user_prop_province");
                            requestType = "post_province";
                            provinceValue = placeStr;
                            AnalyticsEvents.trackUpdate(context, "area");
                            requestHelper.request();
                        }
                    }
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * avatarDialog is assigned before it is first shown, so it is non-null whenever one of its
     * items calls this method.
     */
    public void on_click(View v) {
        switch (v.getId()) {
            case R.id.open_pictures:
                avatarDialog.cancel();
                openGallery();
                break;
            case R.id.open_camera:
                avatarDialog.cancel();
                // The camera is told to write to temp_avatar_image.png only when the SD card is
                // mounted. Otherwise no EXTRA_OUTPUT is set, and the result handler, which checks
                // the card too, saves nothing.
                createDirectory(avatarDir);
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (CommonUtils.isSdCardMounted()) {
                    final File file = new File(avatarDir + "temp_avatar_image.png");
                    final Uri imageUri = Uri.fromFile(file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    cameraIntent.putExtra("orientation", 1);
                }
                startActivityForResult(cameraIntent, REQUEST_OPEN_CAMERA);
                break;
            case R.id.cancel:
                avatarDialog.cancel();
                break;
            default:
                break;
        }
    }

    final void openGallery() {
        createDirectory(avatarDir);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CHOOSE_PICTURES);
    }

    /**
     * Asks the system crop screen for a square 250 x 250 crop, returned as a bitmap under "data"
     * with REQUEST_CLIP_PIC.
     */
    private void cropImage(final Uri contentUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Below KitKat the picked URI is passed through unchanged. From KitKat on, it is resolved
        // to a filesystem path and passed as a file URI; one that getPath can't resolve (a cloud
        // or secondary volume) is passed unchanged too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setDataAndType(contentUri, "image/*"); // 设置要seletc的文件的uri
        } else {
            String path = getPath(contentUri);
            intent.setDataAndType(path == null ? contentUri : Uri.fromFile(new File(path)), "image/*"); // 设置要seletc的文件的uri
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true); // 返回的data
        startActivityForResult(intent, REQUEST_CLIP_PIC);

    }

    /**
     * Turns a picked URI into a filesystem path, or returns null when none is found. On KitKat and
     * later, a document URI goes only to the provider branches, so a document from any other
     * provider returns null without the content query.
     */
    private String getPath(final Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        // From KITKAT (Android 4.4) on, document Uris are resolved per provider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                // "DCIM/a.jpg" and becomes the external storage root plus "/DCIM/a.jpg". A volume
                // other than primary falls through to null.
                final String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(this, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media id such as "image:42" selects the image table and queries _id=42. A type
                // other than image, video or audio leaves contentUri null.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                final String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
                return getDataColumn(this, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this photos authority, the last path segment is returned as the path. Other
            // content URIs are looked up through their _data column.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(this, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Reads the _data column of the first matching row. A null cursor or no rows gives null, and
     * the finally block closes the cursor on every path, including exceptions.
     */
    private static String getDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates the directory with its missing parents. Any exception is ignored.
     */
    private static void createDirectory(final String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final String getUrl() {
        // For example, "get_userinfo" builds mainUrl with user/info, while "post_sex" or any other
        // type builds mainUrl with user.
        if (requestType.equals("get_userinfo")) {
            return UrlBuilder.build(mainUrl, "user/info");
        }
        return UrlBuilder.build(mainUrl, "user");
    }

    /**
     * The base call runs first, and the branch below then adds one field chosen by requestType.
     * Each post type must set its value field (provinceValue, examYearValue, sexCode, bacValue or
     * schoolId) before request(), or this puts the previous or default value.
     */
    @Override
    public final RequestParams getRequestParams() {
        super.getRequestParams();
        if (requestType.equals("post_province")) {
            requestParams.put("province", provinceValue);
        } else if (requestType.equals("post_examyear")) {
            requestParams.put("examyear", examYearValue);
        } else if (requestType.equals("post_sex")) {
            requestParams.put("sex", sexCode);
        } else if (requestType.equals("post_bac")) {
            requestParams.put("bac", bacValue);
        } else if (requestType.equals("post_school")) {
            // schoolId is sent as an int, using the value parsed when the stage was chosen. It is
            // 0 if no stage has been chosen in this activity.
            requestParams.put("sid", schoolId);
        } else if(!TextUtils.isEmpty(userId) && requestType.equals("get_userinfo")){
            //修改userId，切换到这个userId下面的用户信息测试环境
            requestParams.put("_mock_uid", userId);
        }
        String test = "" + schoolId + "----" + requestParams.toString();
        return requestParams;
    }

    @Override
    public final void onSuccess(final int statuCode, final Header[] headers, final String responseString) {

        // A change made before the user info arrives sets requestType first, so the user info
        // reply is also known by its province list.
        if (requestType.equals("get_userinfo") || responseString.contains("\"province_list\":")) {
            try {
                // Gson fills the province and year lists first. The fields are then read with
                // JSONObject, whose getString throws if a key is missing and so skips the rest.
                // msg must equal "success" for any field to be stored.
                Response response = GsonHolder.gson.fromJson(responseString, Response.class);
                provinceList = response.data.province_list;
                yearList = response.data.year_list;
                JSONObject userData = new JSONObject(responseString);
                if (userData.getString("msg").equals("success")) {
                    JSONObject data = userData.getJSONObject("data");
                    String userSex = data.getString("sex");
                    String userBac = data.getString("bac");
                    String userProvince = data.getString("province");
                    String userExamyear = data.getString("examyear");
                    String userNickname = data.getString("nickname");
                    String userSid = data.getString("sid");
                    feedbackMessage = data.getString("feedback_message");
                    // Sex "M" stores one label, and any other non-empty code stores the other. Bac
                    // "ba" and "bsc" map to their own labels, and anything else maps to the
                    // no-split label. A sid equal to R.string.high_school stores the high label,
                    // and any other sid stores the middle one. Empty fields leave the stored
                    // values alone.
                    if (!TextUtils.isEmpty(userSex)) {
                        if ("M".equals(userSex)) {
                            pref.setSex("男");
                        } else {
                            pref.setSex("女");
                        }
                    }
                    if (!TextUtils.isEmpty(userBac)) {
                        if ("ba".equals(userBac)) {
                            pref.setUserSubjectValue("文科");
                        } else if ("bsc".equals(userBac)) {
                            pref.setUserSubjectValue("理科");
                        } else {
                            pref.setUserSubjectValue("不分文理");
                        }
                    }
                    if (!TextUtils.isEmpty(userProvince)) {
                        pref.setWhere(userProvince);
                    }
                    if (!TextUtils.isEmpty(userExamyear)) {
                        pref.setYear(userExamyear);
                    }
                    if (!TextUtils.isEmpty(userNickname)) {
                        pref.setNickname(userNickname);
                    }
                    if (!TextUtils.isEmpty(userSid)) {
                        if (getResources().getString(R.string.high_school).equals(userSid)) {
                            pref.setMiddleOrHeight("高考");
                        } else {
                            pref.setMiddleOrHeight("中考");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even after a JSONException, so fillUserInfo still redraws from whatever the
            // preferences now hold.
            handler.sendEmptyMessage(GET_USER_INFO_SUCCESS);
            loading_visiable.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);
        } else {
            // A post_school reply also carries feedback_message. Any parse error is ignored, and
            // the earlier value is kept.
            if (requestType.equals("post_school")) {
                try {
                    JSONObject userData = new JSONObject(responseString);
                    if (userData.getString("msg").equals("success")) {
                        JSONObject data = userData.getJSONObject("data");
                        feedbackMessage = data.getString("feedback_message");
                    }
                } catch (Exception e) {

                }
            }
            // Every other reply closes the id dialog, if one has ever been shown, 300 ms later on
            // a new Timer's thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (userIdDialog != null) {
                        userIdDialog.dismiss();
                    }
                }
            }, 300);
        }

    }

    @Override
    public final void onFailure(final int statuCode, final String error) {
        if (userIdDialog != null) {
            userIdDialog.dismiss();
        }
        // Only a failed user-info request changes the visibility of the content.
        if(requestType.equals("get_userinfo")){
            loading_visiable.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same cleanup as onFailure, for a request that found no network.
     */
    @Override
    public final void onNetworkUnavailable() {
        if (userIdDialog != null) {
            userIdDialog.dismiss();
        }
        if(requestType.equals("get_userinfo")){
            loading_visiable.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean isPost() {
        return true;
    }

    /**
     * Starts QBService with the action "base_info_action". onDestroy calls it when a flagged row
     * was tapped, and it also runs after a successful avatar upload.
     */
    final void startInfoService() {
        Intent intent = new Intent(app, QBService.class);
        intent.setAction("base_info_action");
        startService(intent);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
