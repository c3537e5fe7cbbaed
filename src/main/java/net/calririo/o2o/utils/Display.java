/*
 * Static helpers for user feedback: a short toast, a one-button alert, a progress overlay, and a
 * confirm-then-call dialog. showProgressBar and closeProgressBar share the static fields wmParams,
 * mWindowManager and myLayout. closeProgressBar only does something after showProgressBar has set
 * myLayout and while that view is still shown.
 */
package net.calririo.o2o.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.calririo.R;

public class Display {

    /**
     * Uses the short toast duration; the toast is shown right away.
     */
    public  static void showToast(Context contex,String message){
    	
    	Toast toast = Toast.makeText(contex, message, Toast.LENGTH_SHORT);
    	  
    	  toast.show();
    }
    
    /**
     * The OK button has a null listener, so pressing it only closes the dialog.
     */
    public static void showDialog(Activity parent,String strTitle,
    								String strText,int icon){
        
        AlertDialog.Builder tDialog = new AlertDialog.Builder(parent);
        tDialog.setIcon(icon);
        tDialog.setTitle(strTitle);
        tDialog.setMessage(strText);
        tDialog.setPositiveButton(parent.getString(R.string.OK), null);
        tDialog.show();
    }
    /**
     * Shared by showProgressBar and closeProgressBar, so only the most recently added overlay is
     * tracked for removal.
     */
    private static WindowManager.LayoutParams wmParams;
	private static WindowManager mWindowManager;
	private static RelativeLayout myLayout;
	
    public static void showProgressBar(Activity parent)
		{
			wmParams = new WindowManager.LayoutParams();
			wmParams.type = -1;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.gravity = Gravity.CENTER;
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
			// The WindowManager comes from the application rather than the activity, and the view
			// is added through it directly, not through the activity's layout.
			mWindowManager = (WindowManager) parent.getApplication().getSystemService(
					Context.WINDOW_SERVICE);
			LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			myLayout  = (RelativeLayout) inflater.inflate(R.layout.o2opublic_progressbar, null);
			// The overlay stays on screen until closeProgressBar removes it through the same
			// WindowManager.
			mWindowManager.addView(myLayout, wmParams);
		}
    
    public static void closeProgressBar()
	{
		// The null check covers a close before any show; a view that is no longer shown is left
		// alone.
		if ( myLayout != null && myLayout.isShown() )
			mWindowManager.removeView(myLayout);
	}
    
    /**发送电话提示框**/
    public static  void sendCallDialog(final Context context,String shopName,final String mobile){
    	// Asks the user to confirm before dialling, with the shop name as the message.
    	AlertDialog.Builder	builder=new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.sendPhone));  
        builder.setMessage(shopName);  
        
        builder.setPositiveButton(context.getString(R.string.OK),  
            new DialogInterface.OnClickListener(){  
                public void onClick(DialogInterface dialog, int which) {
                	// ACTION_CALL places the call directly; the number is appended after the
                	// "tel:" scheme, and the dialog is dismissed once the activity is started.
                	Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
					context.startActivity(intent);
					dialog.dismiss();
                }  
        });  
        // Cancel only dismisses; no call is placed.
        builder.setNegativeButton(context.getString(R.string.Cancel),  
            new DialogInterface.OnClickListener(){  
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }  
        });  
        AlertDialog alert=builder.create();
        alert.show();
    }
}
