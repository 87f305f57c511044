/*
 * Static helpers for UI feedback: a long toast centered on screen, and showing or hiding the soft
 * keyboard through the system InputMethodManager.
 */
package com.app.grlh.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * toast提示
 */
public class ToastUtil {
    //长toast提示框
    public static void toast(Context context, String msg){
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // Centering replaces the default placement near the bottom; the zero offsets keep the
        // toast exactly centered.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示键盘
     * @param et
     */
    public static void showInput(EditText et,Context context){
        // The view takes focus first because the input method opens for the focused view;
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏键盘
     * @param context
     * @param v
     */
    public static void hideInput(Context context, View v){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // Without a view there is no window token to hide from, so the call is skipped.
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
