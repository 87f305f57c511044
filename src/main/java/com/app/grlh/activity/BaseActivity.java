/*
 * Shared activity base whose one helper persists the login reply for later screens.
 */
package com.app.grlh.activity;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;

public class BaseActivity extends AppCompatActivity {

    // 保存登录信息（uid、phone、token），供相册、我的页面和重置密码页面读取
    public void saveToken(JSONObject data, Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The whole data object is stored as one JSON string under key token, and commit writes it
        // synchronously.
        editor.putString("token", data.toJSONString());
        editor.commit();
    }
}
