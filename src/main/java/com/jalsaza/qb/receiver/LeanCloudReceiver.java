/*
 * Handles the custom push broadcast "com.jalsaza.qb.push". It parses the JSON under the
 * "com.avos.avoscloud.Data" extra into a NewMsg and drops messages whose fid QBApplication reports
 * as already handled. If the application's chatRoomAlive flag is set, the message goes to the
 * application bus as a JSON string. Otherwise a status-bar notification is shown when the app is
 * not in the foreground, and QBService is always started to refresh base info. The two static
 * helpers combine the running-task list with process importance to decide "foreground". Any
 * exception in handling is caught and printed, so a bad payload never propagates out of onReceive.
 */
package com.jalsaza.qb.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.avos.avoscloud.AVOSCloud;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.ChatRoomActivity;
import com.jalsaza.qb.entity.NewMsg;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.Logger;

import java.util.List;

/**
 * 广播接收器
 */
public class LeanCloudReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		String LOG_TAG = "leancloud";
		// Every action is logged before filtering, including broadcasts this receiver then
		// ignores.
		Logger.log(LOG_TAG, "LeanCloudReceiver -- action-->" + action);
		try{
			// 处理自定义消息，使用 Json 格式来表示，方便扩展
			if (intent.getAction().equals("com.jalsaza.qb.push")) 
			{
				String jsonData = intent.getExtras().getString("com.avos.avoscloud.Data");
				Logger.log(LOG_TAG, "LeanCloudR"+action + "-->"
										+ jsonData);
				// json 数据转对象   
				
				NewMsg newsMsg= GsonHolder.gson.fromJson(jsonData, new TypeToken<NewMsg>(){}.getType());
				
				// Duplicate deliveries of the same fid stop here, before the fid is marked and
				// before any bus post, notification or service start.
				if(QBApplication.isFidHandled(newsMsg.getChatMsg().getFid())){
					return;
				}

				//记录该消息已经处理过了
				QBApplication.markFidHandled(newsMsg.getChatMsg().getFid());
				if (QBApplication.getInstance().chatRoomAlive) {
					// The message is re-serialized with the same Gson instance, so bus subscribers
					// receive a String rather than a NewMsg object.
					newsMsg.setIsReceiver(false);
					QBApplication.bus.post(GsonHolder.gson.toJson(newsMsg));
			    } else {
			    	// The notification is only shown when the app is not in the foreground. The
			    	// QBService start below runs in both cases of this else branch.
			    	if(!isAppInForeground(context)){
						String title = newsMsg.getTitle();// 解析json获取标题
						String decs = newsMsg.getAlert();// 解析json放置描述
		
						//将应用推向通知栏
						Intent intent2 = new Intent(AVOSCloud.applicationContext,
								ChatRoomActivity.class);
						// A boolean extra handed to ChatRoomActivity when the notification is
						// tapped.
						intent2.putExtra("msgReturnFlag", true);
						// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
						// every push and refreshes its extras instead of creating a new one.
						PendingIntent pIntent = PendingIntent.getActivity(
								AVOSCloud.applicationContext, 0, intent2,
								PendingIntent.FLAG_UPDATE_CURRENT);

						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								AVOSCloud.applicationContext)//context
								.setSmallIcon(R.drawable.icon)//logo
								.setContentTitle(title)//标题
								.setContentText(decs)//描述
								.setTicker(decs);//状态栏描述
						
						// 创建一个Intent，指向你想激活的那个Activity
						mBuilder.setContentIntent(pIntent);
			
						// Auto-cancel removes the notification once the user taps it.
						mBuilder.setAutoCancel(true);
			
						// 启动通知，NotificationManager用来管理通知，ID由自己定义，确保唯一性
						NotificationManager mNotificationManager = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
						// The id is fixed, so a newer push replaces the visible notification
						// instead of stacking a second one.
						mNotificationManager.notify(10086, mBuilder.build());
			    	}
			    	
			    	// QBService receives "base_info_action", which triggers its baseinfo/context
			    	// request and refreshes counters and courses.
			    	Intent queryService = new Intent(QBApplication.getInstance(), QBService.class);
					queryService.setAction("base_info_action");
					QBApplication.getInstance().startService(queryService);
			     }
				
				
			}
		}
		catch(Exception e)
		{
		  e.printStackTrace();	
		}
	}
	
	/**
	 * 获取程序是否在前台运行   
	 * */
	private static boolean isAppInForeground(Context context) {
        ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running tasks are examined.
        List<RunningTaskInfo> runningTaskInfos = m.getRunningTasks(100);
        for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            // A task counts only if both its top and base activities belong to this package.
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())
                    && runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                // The first matching task decides the result, which then depends only on process
                // importance.
                return isProcessInForeground(m, context);
            }
        }
        return false;
    }

    /**
     * getRunningTasks also lists the app's own tasks in the background, so the process must be in
     * the foreground as well.
     */
    private static boolean isProcessInForeground(ActivityManager m, Context context) {
        List<RunningAppProcessInfo> runningAppProcessInfos = m.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and that case is treated as background.
        if (runningAppProcessInfos == null) {
            return false;
        }
        for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfos) {
            // Only the process named exactly like the package, the default main process, is
            // checked for IMPORTANCE_FOREGROUND.
            if (runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && runningAppProcessInfo.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
