/*
 * Shows the login screen, signs the user in with a third-party account, then exchanges that
 * account for a ticket from the app's server. If a ticket is already saved, the main activity
 * opens straight away. Otherwise QQ login runs through the Tencent SDK, while Weibo and WeChat go
 * through ShareSDK. Each path stores the account id and login type before handleNetworkState sends
 * a signed POST built by getUrl and getRequestParams. onSuccess saves the returned ticket and
 * moves on to either the profile-completion screen or the main screen. Outcomes of the SDK
 * callbacks reach the UI as message codes handled by WelcomeHandler.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.SpalshActivity;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.entity.GetUserId;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.qb.service.UpdateSplashImageService;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序欢迎界面
 * 
 * @filename com.jalsaza.qb.activity.WelcomeActivity
 */
public class WelcomeActivity extends BaseRequestActivity implements View.OnClickListener, PlatformActionListener {
	
	private Context context = this;//本身
	private LinearLayout thirdLoginLayout;
	private LinearLayout qqButton, sinaButton, wxButton;//QQ按钮, 新浪微博按钮. 微信按钮
	private ImageView sinaTranslateView, qqTranslateView, wxTranslateView;//新浪微博、QQ、微信的转换动画
	private TextView sinaAlphaView, qqAlphaView, wxAlphaView;//新浪微博、QQ、微信的透明度动画
	private Intent nextIntent;
	FrameLayout progressBar;
	/**
	 * Static, so the first-press state outlives any single instance of this activity until the
	 * second press clears it.
	 */
	private static boolean backPressedOnce = false;
	//登录类型
	private String loginType;
	
	/**
	 * Set just before each server request and sent both as ts and inside the signed string, so the
	 * two values always match.
	 */
	private long loginTimestamp;
	QBApplication qbApplication;
	AppPreferences userSettings;
	/**
	 * Third-party account id, either the QQ open id or the ShareSDK platform user id, sent as
	 * auth_uid.
	 */
	String userId = "";
	/**
	 * Base address read from online config in onCreate; when it is non-empty it is also persisted
	 * under mainurl.
	 */
	private String mainUrl;
	
	/**
	 * Static QQ auth handle, created in onCreate only on the login path and only with a network
	 * connection.
	 */
	public static QQAuth mQQAuth;
	private Tencent mTencent;
    private UserInfo mInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter_in_right, R.anim.exit_out_left);
		setContentView(R.layout.activity_welcome_layout);
		ShareSDK.initSDK(this);
		qbApplication = QBApplication.getInstance();
		userSettings = qbApplication.getPreferences();
		// Online config is refreshed only with a connection; a non-empty MAIN_URL replaces the
		// stored mainurl, so later readers of the preference get the new address.
		if (CommonUtils.isNetworkConnected(context)) {
			MobclickAgent.updateOnlineConfig(this);
			mainUrl = MobclickAgent.getConfigParams(this, "MAIN_URL");
			if (!TextUtils.isEmpty(mainUrl)) {
				userSettings.editor.putString("mainurl", mainUrl);
				userSettings.editor.commit();
			}
		}
		
		progressBar = (FrameLayout)findViewById(R.id.progress_bar);//圆圈等待框
		thirdLoginLayout = (LinearLayout) findViewById(R.id.thired_login);
		
		// A saved ticket means an earlier login succeeded, so the login buttons are hidden and the
		// main activity opens without a new sign-in.
		if (!TextUtils.isEmpty(userSettings.getTicket())) {
			thirdLoginLayout.setVisibility(View.GONE);
			startActivity(new Intent(this, MainActivity.class));
			userSettings.setLoggedIn();
		} else {
			// Login views, animations and SDK instances are set up only when online; offline, the
			// buttons get no listeners and only a toast is shown.
			if (CommonUtils.isNetworkConnected(context)) {
				qqButton = (LinearLayout) findViewById(R.id.btn_qq);
				sinaButton = (LinearLayout) findViewById(R.id.btn_sina);
				wxButton = (LinearLayout) findViewById(R.id.btn_wx);
				sinaTranslateView = (ImageView) findViewById(R.id.translate_sina);
				qqTranslateView = (ImageView) findViewById(R.id.translate_qq);
				wxTranslateView = (ImageView) findViewById(R.id.translate_wx);
				sinaAlphaView = (TextView) findViewById(R.id.alpha_sina);
				qqAlphaView = (TextView) findViewById(R.id.alpha_qq);
				wxAlphaView = (TextView) findViewById(R.id.alpha_wx);
				sinaTranslateView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.window_in));
				qqTranslateView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.window_in_two));
				wxTranslateView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.window_in_three));
				sinaAlphaView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.window_alpha_one));
				qqAlphaView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.window_alpha_two));
				wxAlphaView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.window_alpha_three));
				mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
				
				qqButton.setOnClickListener(this);
				sinaButton.setOnClickListener(this);
				wxButton.setOnClickListener(this);
				
				if (null != mQQAuth) {
					mQQAuth.isSessionValid();
				}
				// If the launcher has no shortcut titled with the app name, one is created on
				// first run or after the app name changes, and in the second case the shortcut
				// under the old name is removed first.
				if (!isShortcutInstalled(this)) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					boolean isAppInstalled = prefs.getBoolean("isAppInstalled", false);
					String currentAppName = getString(R.string.app_name);
					// Defaults to the current name, so on first run isChanged stays false and only
					// the install flag decides.
					String lastAppName = prefs.getString("appName", getString(R.string.app_name));
					boolean isChanged = false;
					if (!lastAppName.equals(currentAppName)) {
						isChanged = true;
					}
					if (!isAppInstalled || isChanged) {
						if (isChanged) {
							Intent uninstallShortcutIntent = new Intent(getApplicationContext(), SpalshActivity.class);
							uninstallShortcutIntent.setAction("android.intent.action.MAIN");
							uninstallShortcutIntent.putExtra("duplicate", false);//避免重复创建快捷方式
							Intent uninstall = new Intent();
							uninstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, uninstallShortcutIntent);
							// Uses the stored previous name, which on this branch differs from the
							// current one, so the old shortcut is the one removed.
							uninstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, prefs.getString("appName", getString(R.string.app_name)));
							uninstall.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
							getApplicationContext().sendBroadcast(uninstall);
						}
						Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
						shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
						shortcutintent.putExtra("duplicate", false);
						Intent shortcutIntent = new Intent(this, SpalshActivity.class);
						shortcutIntent.setAction("android.intent.action.MAIN");
						shortcutIntent.addCategory("android.intent.category.LAUNCHER");
						shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
						shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
							Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
						getApplicationContext().sendBroadcast(shortcutintent);
						// Storing the flag and the current name stops the shortcut from being
						// created again on later launches until the name changes.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("isAppInstalled", true);
						editor.putString("appName", getString(R.string.app_name));
						editor.commit();
					}
				}
			} else {
				ToastUtils.showShortToast(context, "网络连接不可用");
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onClick(final View v) {
		// Every button needs a connection; the loginType chosen here is later sent as auth_site.
		if (CommonUtils.isNetworkConnected(this)) {
			Platform plat = null;
			switch (v.getId()) {
				case R.id.btn_sina:
					loginType = "wb";
					plat = ShareSDK.getPlatform(SinaWeibo.NAME);
					handlePlatformAuth(plat);
					break;
				case R.id.btn_qq:
					loginType = "qq";
					// Without a valid QQ session, the SDK login runs and QqLoginListener fetches
					// the profile once it is done; with a valid session, the server request starts
					// at once.
					if (!mQQAuth.isSessionValid()) {
						IUiListener listener = new QqLoginListener(this);
						mTencent.loginWithOEM(this, "all", listener, "10000144", "10000144", "xxxx");
					} else {
			        	// fetchQqUserInfo must run before logout, because it reads the open id and
			        	// token from the still-valid session.
			        	fetchQqUserInfo();
						mQQAuth.logout(this);
						progressBar.setVisibility(View.VISIBLE);
						handleNetworkState();
					}
					break;
				case R.id.btn_wx:
					loginType = "wx";
					plat = ShareSDK.getPlatform(Wechat.NAME);
					handlePlatformAuth(plat);
					break;
				default:
					break;
				}
		} else {
			Toast.makeText(context, "网络连接不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 连续按两次后退键退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every back press: the first shows a hint and sets the flag, the second exits
		// the app and clears it; other keys get the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backPressedOnce) {
				Toast.makeText(context, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
				backPressedOnce = true;
			} else {
				qbApplication.exit();
				backPressedOnce = false;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	/**
	 * Registers this activity for the callbacks and requests the signed-in user's profile with
	 * showUser(null); the result arrives in onComplete, onError or onCancel with action
	 * ACTION_USER_INFOR.
	 */
	private void handlePlatformAuth(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false);
			plat.showUser(null);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Returns without doing anything when there is no valid QQ session. Otherwise it stores the QQ
	 * open id as userId and asks for the profile, which QqUserInfoListener saves as nickname and
	 * avatar.
	 */
	final void fetchQqUserInfo() {
		if (null == mQQAuth || !mQQAuth.isSessionValid()) 
			return;
		
		userId = mQQAuth.getQQToken().getOpenId();
		IUiListener listener = new QqUserInfoListener(this);
		mInfo = new UserInfo(this, mQQAuth.getQQToken());
		mInfo.getUserInfo(listener);
	}
	
	@Override
	public void onComplete(final Platform plat, final int action, final HashMap<String, Object> res) {
		setLoginButtonsEnabled();
		String icon = plat.getDb().getUserIcon();
		String nickname = plat.getDb().getUserName();
		if (!TextUtils.isEmpty(icon)) {
			userSettings.setImageUri(icon);
		}
		if (!TextUtils.isEmpty(nickname)) {
			userSettings.setNickname(nickname);
		}
		userId = plat.getDb().getUserId();
		if (SinaWeibo.NAME.equals(plat.getName())) {
			loginType = "wb";
		} else if (Wechat.NAME.equals(plat.getName())) {
			loginType = "wx";
		}
		// Clearing the stored platform account and cookies makes the next login authorize again
		// instead of reusing this account.
		plat.removeAccount(true);
		ShareSDK.removeCookieOnAuthorize(true);
		// Only the profile action goes on to the server request, and userId and loginType must be
		// set before it because getRequestParams reads them; code 4 changes nothing in
		// WelcomeHandler.
		if (action == Platform.ACTION_USER_INFOR) {
			handleNetworkState();
			Message msg = new Message();
			msg.what = 4;
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onError(final Platform plat, final int action, final Throwable t) {
		setLoginButtonsEnabled();
		progressBar.setVisibility(View.GONE);
		Message msg = new Message();
		if (t instanceof WechatClientNotExistException) {
			msg.what = 5;
			handler.sendEmptyMessage(5);
		} else if (action == Platform.ACTION_USER_INFOR) {
			msg.what = 3;
			handler.sendMessage(msg);
		}
		t.printStackTrace();
	}
	@Override
	public void onCancel(final Platform plat, final int action) {
		setLoginButtonsEnabled();
		progressBar.setVisibility(View.GONE);
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(2);
		}
	}
	
	private void setLoginButtonsEnabled() {
		sinaButton.setEnabled(true);
		wxButton.setEnabled(true);
	}
	
	/**
	 * Queries the launcher's favorites provider, found through its read-settings permission, for a
	 * row titled with the app name, and returns true only when such a row exists. A null cursor or
	 * any exception gives false, so onCreate then tries to install the shortcut.
	 */
	private static boolean isShortcutInstalled(Context ctx) {
		Cursor cursor = null;
		try {
			String authority = findProviderAuthority(ctx, "com.android.launcher.permission.READ_SETTINGS");
			String uriStr = "content://" + authority + "/favorites?notify=true";
			String title = ctx.getString(R.string.app_name).trim();
			cursor = ctx.getContentResolver().query(Uri.parse(uriStr), new String[] { "title", "iconResource" },
				"title=?", new String[] { title }, null);

			if (cursor != null && cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/** 查找以指定权限保护的ContentProvider的authority */
	private static String findProviderAuthority(Context ctx, String permission) {
		// The first match wins, with the read permission checked before the write permission, in
		// the order of the installed-package list; null when no provider matches.
		List<PackageInfo> packInfos = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos != null) {
			for (PackageInfo info : packInfos) {
				ProviderInfo[] provinfos = info.providers;
				if (provinfos != null) {
					for (ProviderInfo provinfo : provinfos) {
						if (permission.equals(provinfo.readPermission)) {
							return provinfo.authority;
						}
						if (permission.equals(provinfo.writePermission)) {
							return provinfo.authority;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Offline, posts code 6 to hide the spinner and show a toast; online, it stamps loginTimestamp
	 * before requestHelper.request(), because getRequestParams signs that value.
	 */
	final void handleNetworkState() {
		boolean hasConnection = CommonUtils.isNetworkConnected(context);
		if (!hasConnection) {
			Message msg = new Message();
			msg.what = 6;
			handler.sendMessage(msg);
		} else {
			loginTimestamp = System.currentTimeMillis();
			requestHelper.request();
		}
	}
	
	/**
	 * Turns SDK callback outcomes into UI changes: 2 hides the spinner, 3 and 5 show login-failure
	 * toasts, and 6 hides the spinner and shows the offline toast; 0 and 4 change nothing.
	 */
	static final class WelcomeHandler extends Handler {
		final WelcomeActivity activity;
		WelcomeHandler(final WelcomeActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void handleMessage(final Message msg) {
			switch (msg.what) {
				case 0:
					JSONObject response = (JSONObject)msg.obj;
					if (response.has("nickname")) {
					}
					break;
				case 2: // cancel
					activity.progressBar.setVisibility(View.GONE);
					break;
				case 3: // error
					Toast.makeText(activity, "授权失败，请尝试其它登录方式", Toast.LENGTH_SHORT).show();
					break;
				case 4: // done
					break;
				case 5: // wechat client not installed
					Toast.makeText(activity, "尚未安装微信客户端，请尝试其它登录方式", Toast.LENGTH_SHORT).show();
					break;
				case 6: // network_disabled
					activity.progressBar.setVisibility(View.GONE);
					Toast.makeText(activity, "网络连接不可用", Toast.LENGTH_SHORT).show();
					break;
				}
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper.
	 */
	Handler handler = new WelcomeHandler(this);

	/**
	 * Captures ResultObject<GetUserId> for Gson; the constructor argument plays no part in the
	 * type.
	 */
	static final class UserResultType extends TypeToken<ResultObject<GetUserId>> {
		UserResultType(WelcomeActivity activity) {
			super();
		}
	}

	@Override
	public final boolean isPost() {
		return true;
	}
	@Override
	public final String getUrl() {
		return UrlBuilder.build(mainUrl, "authinfo");
	}
	/**
	 * Fills the base parameters, then adds the login type, account id, device id and timestamp.
	 * The sign is the SHA-1 hex digest of the app id, device id, app secret and ts joined with
	 * dashes, so it changes with each new loginTimestamp.
	 */
	@Override
	public final RequestParams getRequestParams() {
		super.getRequestParams();
		requestParams.put("appid", "YOUR_APP_ID");
		requestParams.put("auth_site", loginType);
		requestParams.put("auth_uid", userId);
		requestParams.put("deviceid", userSettings.getDeviceId());
		requestParams.put("ts", loginTimestamp);
		String ts = "" + loginTimestamp;
		// Sets the shared app and preference fields on CommonUtils before the device id is read
		// for the signature.
		CommonUtils.helper = (CommonUtils.app = QBApplication.getInstance()).getPreferences();
		String signSource = "YOUR_APP_ID-" + CommonUtils.helper.getDeviceId() + "-YOUR_APP_SECRET-" + ts;
		requestParams.put("sign", DigestUtils.shaHex(signSource));
		return requestParams;
	}
	@Override
	public final void onSuccess(final int statusCode, final Header[] headers, final String content) {
		ResultObject<GetUserId> info = GsonHolder.gson.fromJson(content, new UserResultType(this).getType());
		String newTicket = info.getData().getTicket();
		boolean newUser = info.getData().getUser();
		if (!TextUtils.isEmpty(newTicket)) {
			userSettings.editor.putString("ticket", newTicket);
			userSettings.editor.commit();
			if (newUser) {
				nextIntent = new Intent(this, ImproveInfoActivity.class);
			} else {
				nextIntent = new Intent(this, MainActivity.class);
				userSettings.setLoggedIn();
				/** 启动服务获取基础信息 */
				Intent serviceIntent = new Intent(qbApplication, QBService.class);
				serviceIntent.setAction("base_info_action");
				startService(serviceIntent);
			}
			/** 启动启动页图片更新服务 */
			Intent intent = new Intent(this, UpdateSplashImageService.class);
			// The splash-image service gets the stored main URL, which onCreate may just have
			// refreshed.
			intent.putExtra("API_MAIN_URL", userSettings.getMainUrl());
			intent.setAction("update_image_service_init");
			startService(intent);
			/** 启动下一个Activity */
			startActivity(nextIntent);
			overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
			thirdLoginLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}
	@Override
	public final void onFailure(final int statusCode, final String errorResponse) {
		progressBar.setVisibility(View.GONE);
		
	}
	@Override
	public final void onNetworkUnavailable() {
		Toast.makeText(this, "网络不给力，请稍后再试。", Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * onLoginDone fetches the QQ profile for the session that has just been created.
	 */
	static final class QqLoginListener extends LoginListener {
		final WelcomeActivity activity;
		QqLoginListener(final WelcomeActivity activity) {
			super(activity);
			this.activity = activity;
		}
		@Override
		protected final void onLoginDone() {
			activity.fetchQqUserInfo();
		}
	}
	
    /**
     * Forwards the raw response to the handler as code 0. Then, when the JSON has figureurl, it
     * saves the non-empty nickname and the figureurl_qq_1 avatar; a missing field throws
     * JSONException, which skips both saves.
     */
    static final class QqUserInfoListener implements IUiListener {
    	final WelcomeActivity activity;
    	QqUserInfoListener(final WelcomeActivity activity) {
    		this.activity = activity;
    	}
        @Override
        public final void onComplete(final Object response) {
            Message msg = new Message();
            msg.obj = response;
            msg.what = 0;
    		activity.handler.sendMessage(msg);
            JSONObject json = (JSONObject)response;
            if (json.has("figureurl")) {
                try {
                	String avatar = json.getString("figureurl_qq_1");
                	String nickname = json.getString("nickname");
                	if (!TextUtils.isEmpty(nickname)) {
                		activity.userSettings.setNickname(nickname);
                	}
                	if (!TextUtils.isEmpty(avatar)) {
                        activity.userSettings.setImageUri(avatar);
                	}
                } catch (JSONException e) {
                }
            }
        }
        @Override
        public final void onError(final UiError error) {
        }
        @Override
        public final void onCancel() {
        }
    }
}
