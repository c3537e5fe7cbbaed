/*
 * Logs every broadcast it receives, with its action and whether that action is boot completion; a
 * completed boot triggers no further work beyond the two log lines, whatever the rest of the app
 * does.
 */
package net.calririo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartUpReceiver extends BroadcastReceiver   
{  
		
    //开机完成的Action  
    private  static final String ACTION_BOOT ="android.intent.action.BOOT_COMPLETED";  
    @Override  
    public void onReceive(Context context,Intent intent)
    {  
     Log.d("MyStartUpReceiver ", "onReceive intent.getAction()="+intent.getAction());
     Log.d("MyStartUpReceiver ", "onReceive 22 ="+intent.getAction().equals(ACTION_BOOT));
    // 开机广播不做进一步处理
    if (intent.getAction().equals(ACTION_BOOT)) {
     }
    }
}
