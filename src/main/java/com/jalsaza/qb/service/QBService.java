/*
 * A background Service that dispatches on the start intent's action and fires one ApiRequest per
 * action, each configured by an anonymous RequestCallback. "base_info_action" loads
 * baseinfo/context, copies counters and courses into QBApplication and preferences, and opens the
 * IM client once. It then broadcasts "GET_BASE_INFO_ACTION" locally and queues a
 * SaveUserCoursesTask on the worker thread. Other actions upload the avatar, pull user info into
 * preferences, sync user properties and push-channel subscriptions, or close the IM client. A
 * static HandlerThread with its TaskHandler is started in onCreate, restarted lazily by
 * getWorkerHandler, and quit in onDestroy.
 */
package com.jalsaza.qb.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.SpalshActivity;
import com.jalsaza.qb.data.dbtask.SaveUserCoursesTask;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.BaseInfo;
import com.jalsaza.qb.entity.BaseInfo.BaseCourse;
import com.jalsaza.qb.entity.BaseInfo.BaseStatistics;
import com.jalsaza.qb.entity.BaseInfo.BaseUser;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.UserProp;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.Logger;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class QBService extends Service {
	private final static String TAG = QBService.class.getSimpleName();
	/**
	 * This handler is static, so code outside the service reaches it through getWorkerHandler, and
	 * it outlives any single service instance.
	 */
	static TaskHandler workerHandler;
	private static HandlerThread workerThread;
	AVIMClient imClient;//leancloud

	/**
	 * app, settings and apiBaseUrl are read once when the service instance is constructed. A later
	 * change to the main URL therefore reaches requests only after a new instance is created.
	 */
	QBApplication app = QBApplication.getInstance();
	AppPreferences settings = app.getAppPrefs();
	String apiBaseUrl = settings.getMainUrl();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
        startWorkerThread();
    }
    
	public static TaskHandler getWorkerHandler() {
		// The handler is rebuilt when it was never created or its thread has died, for example
		// after onDestroy called quit. Callers always get a handler with a live looper.
		if (workerHandler == null || workerThread == null || !workerThread.isAlive()) {
			startWorkerThread();
		}
		return workerHandler;
	}
	
	private static void startWorkerThread() {
		// The thread runs at background priority, so queued tasks do not compete with the UI
		// thread.
		workerThread = new HandlerThread("QBServiceHandler", Process.THREAD_PRIORITY_BACKGROUND);
		workerThread.start();
		// The handler is bound to the new thread's looper, so posted messages run one at a time on
		// that thread.
		workerHandler = new TaskHandler(workerThread.getLooper());
	}
	
	  @Override
	    public int onStartCommand(Intent intent, int flags, int startId) 
	  {
		   // A null intent is ignored and the service simply returns START_NOT_STICKY.
		   if(intent!=null){
			   String action=intent.getAction();
			   switch(action)
			   {
			      
			      case "base_info_action":
			    	  
			    	  ApiRequest getBaseInfoRequest=new ApiRequest(app, new RequestCallback(){
			  			@Override
			  			public void onRequestStart() {
			  			}

			  			@Override
			  			public void onSuccess(int statusCode, Header[] headers,
			  					String responseString) {
			  				
			  				// The body is parsed as ResultObject<BaseInfo>. A missing wrapper or
			  				// missing data skips the whole update.
			  				ResultObject<BaseInfo> ret=GsonHolder.gson.fromJson(
			  						responseString, new TypeToken<ResultObject<BaseInfo>>(){}.getType());
			  				if(ret!=null&&ret.getData()!=null){
			  					BaseInfo baseInfo = ret.getData();
			  					BaseUser user = baseInfo.getUser();
			  					List<BaseCourse> courses = baseInfo.getCourses();
			  					BaseStatistics statistics = baseInfo.getStatistics();
			  					app.userId = String.valueOf(user.getUid());//需要在保存各种数据前就确保设置了正确的uid
			  					AppPreferences prefs = app.getAppPrefs();
			  					prefs.editor.putString("userid", app.userId);
			  					prefs.editor.commit();
			  					app.historyNum = statistics.getTotal_question_num();
			  					// The history count is committed immediately under "history_num".
			  					// The error, favorite and unread counts live only in
			  					// QBApplication.
			  					app.appPrefs.editor.putInt("history_num", app.historyNum).commit();
			  					app.errorQuestionNum = statistics.getError_question_num();
			  					app.favoriteNum = statistics.getFavorite_num();
			  					app.setUnreadCount(statistics.getUnread_feedback_num());
			  					// This clears the application's stale flag once fresh values have
			  					// been applied.
			  					app.baseInfoStale = false;
			  					app.setCourses(courses);
			  					// The full BaseInfo is cached as JSON under "base_info_context" in
			  					// the settings preferences.
			  					settings.editor.putString("base_info_context", GsonHolder.gson.toJson(baseInfo));
			  					settings.editor.commit();
			  					// The uid is written as "lean_cloud_id" just before the IM client
			  					// id is built from settings.getLeanCloudId(). For uid 42 the
			  					// stored value is "42".
			  					settings.editor.putString("lean_cloud_id", "" + user.getUid()).commit();

			  					// imOpened is set only inside the callback when open succeeds. A
			  					// failed open leaves it false, so the next base-info refresh tries
			  					// again.
			  					if (!app.imOpened) {
			  						// The IM client id is "student_" followed by the stored
			  						// LeanCloud id.
			  						imClient = AVIMClient.getInstance("student_"+settings.getLeanCloudId());
			  	    	            imClient.open(new AVIMClientCallback() {  
			  	    	                 @Override  
			  	    	                 public void done(AVIMClient client, AVIMException e) { 
			  	    	                     if (e == null)
			  	    	                     {
			  	    	                    	 app.imOpened = true;	//如果成功登陆leancloud，标记	
			  	    	                     }
			  	    	                }  
			  	    	            });
			  					}
			  					// This local broadcast tells in-process receivers that fresh base
			  					// info has been stored.
			  					Intent intent=new Intent("GET_BASE_INFO_ACTION");
			  					  LocalBroadcastManager.getInstance(
			  					    QBService.this).sendBroadcast(intent);
			  					  
			  					 // save user -courses data
								  SaveUserCoursesTask saveTask=new SaveUserCoursesTask(user, statistics, courses);
								  // The task is sent with what=0 on the static worker handler,
								  // which onCreate must already have started. The course data is
								  // then handled on the worker thread rather than the main thread.
								  Message message=workerHandler.obtainMessage(0,saveTask);
								  workerHandler.sendMessage(message);	

			  				}//end of if
			  				
			  				 
			  			}  			  			  

			  			@Override
			  			public void onFailure(int statusCode, String errorString) {
			  			}

			  			@Override
			  			public void onNetworkUnavailable() {
			  			}

			  			@Override
			  			public RequestParams getRequestParams() {
			  				RequestParams params = new RequestParams();
			  				// When settings.isOnline() is true, "_skip_ticket_verify"="1" is
			  				// added. Otherwise the parameters are empty.
			  				if (settings.isOnline())
			  				{
			  					params.put(
			  							"_skip_ticket_verify", "1");
			  				}					
			  				return params;
			  			}

			  			@Override
			  			public String getUrl() {
			  				// A GET to baseinfo/context, since isPost below returns false.
			  				return UrlBuilder.build(apiBaseUrl,
			  						"baseinfo/context");
			  			}
			  			
			  			@Override
			  			public boolean isPost(){
			  				return false;
			  			}
			    	  });//end of request
			    	  
			    	  getBaseInfoRequest.request();
			    	  break;

			      case "upload_user_avatar":
			    	  ApiRequest uploadAvatarRequest = new ApiRequest(app, new RequestCallback() {
			    		  @Override
			    		  public void onRequestStart() {
			    		  }

			    		  @Override
			    		  public void onSuccess(int statusCode, Header[] headers,
			    				  String responseString) {
			    		  }

			    		  @Override
			    		  public void onFailure(int statusCode, String errorString) {
			    		  }

			    		  @Override
			    		  public void onNetworkUnavailable() {
			    		  }

			    		  @Override
			    		  public RequestParams getRequestParams() {
			    			  RequestParams params = new RequestParams();
			    			  if (settings.isOnline())
			    			  {
			    				  params.put("_skip_ticket_verify", "1");
			    			  }
			    			  // The avatar parameter is settings.getImageUri(), sent by POST.
			    			  // Every response callback for this request is empty, so the result
			    			  // is ignored.
			    			  params.put("avatar", settings.getImageUri());
			    			  return params;
			    		  }

			    		  @Override
			    		  public String getUrl() {
			    			  return UrlBuilder.build(apiBaseUrl, "user/avatar");
			    		  }

			    		  @Override
			    		  public boolean isPost() {
			    			  return true;
			    		  }
			    	  });
			    	  uploadAvatarRequest.request();
			    	  break;

			      case "user_info_action":
			    	  ApiRequest userInfoRequest = new ApiRequest(app, new RequestCallback() {
			    		  @Override
			    		  public void onRequestStart() {
			    		  }

			    		  @Override
			    		  public void onSuccess(int statusCode, Header[] headers,
			    				  String responseString) {
			    			  try {
			    				  // All six fields are read with getString before any setter runs.
			    				  // A missing key throws into the empty catch before any
			    				  // preference is written.
			    				  JSONObject object = new JSONObject(responseString);
			    				  // Only a "msg" equal to "success" applies the data.
			    				  if (object.getString("msg").equals("success")) {
			    					  JSONObject data = object.getJSONObject("data");
			    					  String sex = data.getString("sex");
			    					  String bac = data.getString("bac");
			    					  String province = data.getString("province");
			    					  String examYear = data.getString("examyear");
			    					  String nickname = data.getString("nickname");
			    					  String sid = data.getString("sid");
			    					  if (!TextUtils.isEmpty(sex)) {
			    						  // "M" maps to 男. Any other non-empty value maps to 女,
			    						  // and an empty value leaves the stored sex unchanged.
			    						  if ("M".equals(sex)) {
			    							  settings.setSex("男");
			    						  } else {
			    							  settings.setSex("女");
			    						  }
			    					  }
			    					  if (!TextUtils.isEmpty(bac)) {
			    						  // "ba" maps to 文科. Any other non-empty value maps to 理科.
			    						  if ("ba".equals(bac)) {
			    							  settings.setUserSubjectValue("文科");
			    						  } else {
			    							  settings.setUserSubjectValue("理科");
			    						  }
			    					  }
			    					  if (!TextUtils.isEmpty(province)) {
			    						  settings.setWhere(province);
			    					  }
			    					  if (!TextUtils.isEmpty(examYear)) {
			    						  settings.setYear(examYear);
			    					  }
			    					  if (!TextUtils.isEmpty(nickname)) {
			    						  settings.setNickname(nickname);
			    					  }
			    					  if (!TextUtils.isEmpty(sid)) {
			    						  // sid is compared with the high_school string resource.
			    						  // A match stores 高考, and any other non-empty sid stores
			    						  // 中考.
			    						  if (getResources().getString(R.string.high_school).equals(sid)) {
			    							  settings.setMiddleOrHeight("高考");
			    						  } else {
			    							  settings.setMiddleOrHeight("中考");
			    						  }
			    					  }
			    				  }
			    			  } catch (Exception e) {}
			    		  }

			    		  @Override
			    		  public void onFailure(int statusCode, String errorString) {
			    		  }

			    		  @Override
			    		  public void onNetworkUnavailable() {
			    		  }

			    		  @Override
			    		  public RequestParams getRequestParams() {
			    			  // The POST carries no parameters.
			    			  return null;
			    		  }

			    		  @Override
			    		  public String getUrl() {
			    			  return UrlBuilder.build(apiBaseUrl, "user/info");
			    		  }

			    		  @Override
			    		  public boolean isPost() {
			    			  return true;
			    		  }
			    	  });
			    	  userInfoRequest.request();
			    	  break;
			    	  
			      case "user_channel_prop"://检查该用户与频道的属性
			    	   ApiRequest userChannelRequest = new ApiRequest(app, new RequestCallback() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) 
							{
								 // 对json数据进行解析
								ResultObject<Object> resultObject=GsonHolder.gson.fromJson(responseString, new TypeToken<ResultObject<Object>>(){}.getType());
								// Status 1 is the only case handled. Any other status leaves
								// properties and subscriptions untouched.
								if(1==resultObject.getStatus()){//存在该接口
							           ResultObject<UserProp> userProp=GsonHolder.gson.fromJson(responseString, new TypeToken<ResultObject<UserProp>>(){}.getType());
							           // Each property is updated only when the server value is
							           // non-empty and differs from the stored one. updateProp
							           // receives the old value, the new value, a channel prefix
							           // and a preference key.
							           if(!TextUtils.isEmpty(userProp.getData().getUid())&&!TextUtils.equals(userProp.getData().getUid(), settings.getUserPropUid()))
							           {
								           app.updateProp(settings.getUserPropUid(),userProp.getData().getUid(),"student_", "key_user_prop_uid");
							           }
							           if(!TextUtils.isEmpty(userProp.getData().getProvince())&&!TextUtils.equals(userProp.getData().getProvince(), settings.getUserPropProvince()))
							           {
								           app.updateProp(settings.getUserPropProvince(),userProp.getData().getProvince(),"prop_province_", "key_user_prop_province");
							           }
							           if(!TextUtils.isEmpty(userProp.getData().getExamyear())&&!TextUtils.equals(userProp.getData().getExamyear(), settings.getUserPropExamYear()))
							           {
								           app.updateProp(settings.getUserPropExamYear(),userProp.getData().getExamyear(),"prop_exam_year_", "key_user_prop_exam_year");
							           }
							           if(!TextUtils.isEmpty(userProp.getData().getSid())&&!TextUtils.equals(userProp.getData().getSid(), settings.getUserPropSid()))
							           {
								           // A changed sid goes through saveSid rather than
								           // updateProp.
								           app.saveSid(userProp.getData().getSid());
							           }
							          
							           // bac is only compared and updated when the server sid is
							           // exactly "1".
							           if("1".equals(userProp.getData().getSid()))
							           {
								           if(!TextUtils.isEmpty(userProp.getData().getBac())&&!TextUtils.equals(userProp.getData().getBac(), settings.getUserPropBac()))
								           {
									           app.updateProp(settings.getUserPropBac(),userProp.getData().getBac(),"BAC", "key_user_prop_bac");
								           }
							           }
							           
							           //乐语云推送，订阅频道版本更新问题
							           Log.i("Application", "push_version"+app.appPrefs.getLeanCloudPushVersion());
							           Log.i("Application", "system_version"+app.appPrefs.getVersionName());
						            	// If both the stored push version and the current version
						            	// are non-empty and differ, for example "1.2" and "1.3",
						            	// the code unsubscribes "version_1.2", subscribes
						            	// "version_1.3" and stores "1.3". With no stored version
						            	// it only subscribes and stores. The "tiku" channel is
						            	// subscribed after every status-1 response.
						            	if(!TextUtils.isEmpty(app.appPrefs.getLeanCloudPushVersion())&&!TextUtils.isEmpty(app.appPrefs.getVersionName())&&!app.appPrefs.getLeanCloudPushVersion().equals(app.appPrefs.getVersionName())){
						            		//去掉原本推动的版本
						            		PushService.unsubscribe(app, "version_"+app.appPrefs.getLeanCloudPushVersion());
						           			PushService.subscribe(app, "version_"+app.appPrefs.getVersionName(), SpalshActivity.class);
						           			app.appPrefs.setLeanCloudPushVersion(app.appPrefs.getVersionName());
						           		}else if(TextUtils.isEmpty(app.appPrefs.getLeanCloudPushVersion())&&!TextUtils.isEmpty(app.appPrefs.getVersionName())){
						           			PushService.subscribe(app, "version_"+app.appPrefs.getVersionName(), SpalshActivity.class);
						           			app.appPrefs.setLeanCloudPushVersion(app.appPrefs.getVersionName());
						           		}		
						           		//订阅tiku频道
						           		PushService.subscribe(app, "tiku", SpalshActivity.class);
								}
								
								
							}
							
							@Override
							public void onRequestStart() 
							{
		
								
							}
							
							@Override
							public void onNetworkUnavailable() {
								
								
							}
							
							@Override
							public RequestParams getRequestParams() {
								// The request has an empty parameter set rather than null.
								return new RequestParams();//返回空
							}
							
							@Override
							public void onFailure(int statusCode, String errorString) {
								
								
							}
							
							@Override
							public String getUrl() {
		
								String url=UrlBuilder.build(apiBaseUrl,"user/prop");

								return url;
							}
							
							@Override
							public boolean isPost() {
								// A GET to user/prop.
								return false;
							}
					});
			    	   userChannelRequest.request();
			    	   
			    	   break;	
			    	   
			      case "close_lean_cloud"://关闭leancloud
			    	  // A client is obtained with the same "student_" id used when opening. The
			    	  // close result is only logged on success.
			    	  imClient=AVIMClient.getInstance("student_"+settings.getLeanCloudId());
			  		  imClient.close(new AVIMClientCallback(){
		                 @Override  
		                 public void done(AVIMClient client, AVIMException e) { 
		                     if(e==null){
		                     Logger.log("service", "login out success"); 
		                     }
		                 }  
		             }); 
			    	  break;
			    	  
			     // "open_lean_cloud" and every unlisted action fall through to do nothing.
			     case "open_lean_cloud":
			     default:
			    	 break;
			   }
		   }
		 // START_NOT_STICKY means the system does not recreate the service after the process is
		 // killed until something starts it again.
		 return Service.START_NOT_STICKY;
	  }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from quit is ignored. Because the thread is static, getWorkerHandler
            // will start a fresh one on its next call.
            workerThread.quit();
        } catch (Exception e) {}
    }
}
