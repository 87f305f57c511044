/*
 * Runs the first registration step: it checks the entered phone number with a "checkPhone" request
 * and goes to the finish screen only when the server reports the number as unused. The click
 * handler validates the number locally, and sendRequest posts it on a RequestThread; its Handler
 * reads the Response on the main thread.
 */
package com.app.grlh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.app.grlh.Thread.RequestThread;
import com.app.grlh.common.ToastUtil;
import com.app.grlh.common.VerifyUtil;
import com.app.grlh.domin.Response;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_register);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.action_color_red));
        }
        initView();
        initEvent();
    }

    private void initView() {
        LinearLayout topLayout = findViewById(R.id.reg_top);
        topLayout.setBackgroundResource(R.drawable.login_top);
        LinearLayout bottomLayout = findViewById(R.id.reg_bottom);
        bottomLayout.setBackgroundResource(R.drawable.login_bottom);
    }

    private void initEvent() {
        ImageButton nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before validation, so the toasts are not covered by it.
        if (v.getId() == R.id.next_btn) {
            ToastUtil.hideInput(mContext,v);
            isRegistered();
        }
    }

    /**
     * Does nothing beyond the local toasts when the number is empty or fails
     * VerifyUtil.isMobileNO.
     */
    private void isRegistered(){
        final EditText accountText = findViewById(R.id.account_input);
        final String account = accountText.getText().toString().trim();
        if(checkPhoneNum(account)){
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("phone",account);
            sendRequest("https://203.0.113.10/app/login/checkPhone",paramMap);
        }
    }

    private boolean checkPhoneNum(String mobile) {
        if ("".equals(mobile)) {
            Log.e("tag", "mobile=" + mobile);
            ToastUtil.toast(this,"手机号码不能为空");
            return false;
        } else {
            if (!VerifyUtil.isMobileNO(mobile)) {
                ToastUtil.toast(this,"请输入正确的手机号码");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The map is final because the handler reads the phone back from it after the reply arrives.
     */
    public void sendRequest(String uri, final Map<String,String> paramsMap){
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Response resp = (Response) msg.obj;
                if (msg.what == 1) {
                    try {
                        // Only "3001" lets registration continue; every other code, including "0",
                        // is shown as already registered.
                        if("3001".equals(resp.getCode())){
                            Intent inter = new Intent("android.intent.action.finishReg");
                            // The finish screen reads this "phone" extra as the number it
                            // registers.
                            inter.putExtra("phone",paramsMap.get("phone"));
                            startActivity(inter);
                        }
                        else {
                            ToastUtil.toast(RegisterActivity.this,"该手机号已注册！");
                        }
                    } catch (Exception e) {
                        ToastUtil.toast(RegisterActivity.this,"系统异常");
                    }
                }

            }
        };
        RequestThread thread = new RequestThread(uri, handler,paramsMap, null, "post");
        thread.start();
    }
}
