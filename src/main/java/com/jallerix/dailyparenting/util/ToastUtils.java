/*
 * Shows a short toast from text or a string resource, doing nothing when the context is null, the
 * text is null or empty, or the id is not positive; the Debug overloads repeat show exactly.
 */
package com.jallerix.dailyparenting.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils  {
    public static void show(final Context context,final CharSequence msg){
    	// Only a String equal to "" counts as empty here.
    	if(context!=null && msg!=null && !"".equals(msg)) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    public static void show(final Context context,int resId){
    	if(context!=null && resId>0)Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * debug 显示 错误日志
     */
    public static void Debug(final Context context,int resId){
    	if(context!=null && resId>0)Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    public static void Debug(final Context context,CharSequence msg){
    	if(context!=null && msg!=null && !"".equals(msg)) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
   
}
