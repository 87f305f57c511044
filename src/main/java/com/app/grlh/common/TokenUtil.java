/*
 * Returns the raw string stored under key tokenData in the private tokenData preferences, or null
 * if nothing is saved.
 */
package com.app.grlh.common;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenUtil {
	public static String getUserInfo(Context context){
		SharedPreferences mPreferences = context.getSharedPreferences("tokenData", Context.MODE_PRIVATE);
    	String result=mPreferences.getString("tokenData", null);
    	return result;
    }
}
