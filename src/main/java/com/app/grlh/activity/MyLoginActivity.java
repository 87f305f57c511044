/*
 * Handles sign-in by phone number and password. onCreate colours the status bar, sets the header
 * and footer backgrounds and registers this activity as the click listener for three buttons.
 * Pressing login hides the keyboard; loginByPwd then trims both inputs, checks them with
 * checkPhoneNum and, if they pass, hands a phone/password map to sendRequest. That method runs a
 * POST on a RequestThread and handles the reply on the UI thread through a Handler, calling
 * saveToken and opening the frame screen on success.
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
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.app.grlh.Thread.RequestThread;
import com.app.grlh.common.ToastUtil;
import com.app.grlh.common.VerifyUtil;
import com.app.grlh.domin.Response;

import java.util.HashMap;
import java.util.Map;

public class MyLoginActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_loginbypwdmy);
        // The status-bar colour call needs API 21 or later; older versions skip this block and
        // keep the system default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //当系统版本为5.0或5.0以上时，修改状态栏的颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.action_color_red));
        }
        initView();
        initEvent();


    }
    /**
     * 初始化数据
     */
    private void initView() {
        LinearLayout topLayout = findViewById(R.id.login_top);
        topLayout.setBackgroundResource(R.drawable.login_top);// 设置背景
        RelativeLayout bottomLayout = findViewById(R.id.login_bottom);
        bottomLayout.setBackgroundResource(R.drawable.login_bottom);// 设置背景


    }

    /**
     * Relies on setContentView having inflated the layout; otherwise each findViewById returns
     * null and setOnClickListener throws.
     */
    private void initEvent() {
        ImageButton loginBtn =
                findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        ImageButton quickLoginBtn =
                findViewById(R.id.quick_login_btn);
        quickLoginBtn.setOnClickListener(this);

        ImageButton forgetBtn =
                findViewById(R.id.forget_pwd_btn);
        forgetBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // 根据密码登录
                ToastUtil.hideInput(mContext,v);
                loginByPwd();
                break;

            case R.id.quick_login_btn:
                // 快速登录（短信验证码）
                ToastUtil.hideInput(mContext,v);
                // Resolved by intent action, so a matching activity must declare this action in
                // the manifest, or startActivity throws ActivityNotFoundException.
                Intent inter =
                        new Intent("android.intent.action.loginByCodeAction");
                startActivity(inter);
                break;

            case R.id.forget_pwd_btn:
                // 忘记密码（重置登录密码）
                ToastUtil.hideInput(mContext,v);
                Intent resetIntent =
                        new Intent("android.intent.action.resetpwd");
                startActivity(resetIntent);
                break;
        }
    }

    /**
     * 根据密码登录
     */
    private Response loginByPwd() {
        Response resp = new Response();
        EditText accountText = findViewById(R.id.account_input);
        String account =
                accountText.getText().toString().trim();
        EditText pwdText = findViewById(R.id.pwd_input);
        String pwd = pwdText.getText().toString().trim();
        // Nothing is sent unless validation succeeds, and each failure has already shown its own
        // toast. For example, a filled phone with a blank password stops at the first check.
        if(checkPhoneNum(account, pwd)){
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("phone",account);
            paramMap.put("password",pwd);
            String uri="https://203.0.113.10/app/login/signin";
            sendRequest(uri,paramMap);
        }

        return resp;
    }

    /**
     *  检测账号密码是否填写了
     */
    private boolean checkPhoneNum(String mobile,String pwd) {
        boolean isSuccess=false;
        // The order is fixed: empty password, then empty phone, then phone format via
        // VerifyUtil.isMobileNO. The first failing rule decides the single message shown.
        if ("".equals(pwd)) {
            ToastUtil.toast(this, "密码不能为空");
            return isSuccess;
        }
        if ("".equals(mobile)) {
            Log.e("tag", "mobile=" + mobile);
            ToastUtil.toast(this, "手机号码不能为空");
            return isSuccess;
        }
        if (!VerifyUtil.isMobileNO(mobile)) {
            ToastUtil.toast(this, "请输入正确的手机号码");
            return isSuccess;
        }
        return true;
    }
    public void sendRequest(String uri, Map<String,String> paramsMap) {
        // Created on the thread that calls sendRequest, which is the main thread via onClick, so
        // handleMessage runs on the UI thread and can use the activity.
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Response resp  = (Response)msg.obj;
                switch(msg.what){
                    case 1:
                        try {
                            // Success is signalled by code "0". saveToken is skipped when parsing
                            // yields null, but the success toast and navigation still happen.
                            if ("0".equals(resp.getCode())) {
                                String dataStr=resp.getData();
                                JSONObject dataObj= JSONObject.parseObject(dataStr);
                                if (dataObj != null) {
                                    saveToken(dataObj,MyLoginActivity.this);
                                }
                                ToastUtil.toast(MyLoginActivity.this, "登录成功！");
                                Intent inter =
                                        new Intent("android.intent.action.frameAction");
                                startActivity(inter);
                            } else {
                                ToastUtil.toast(MyLoginActivity.this, resp.getMsg());
                            }
                        } catch (Exception e) {
                            // Exceptions from a null response or unparsable data are caught here
                            // so they do not crash the UI thread.
                            ToastUtil.toast(MyLoginActivity.this, "系统异常");
                        }
                        break;
                }



            }
        };
        // The request runs off the UI thread; its result reaches the activity only through
        // handler.
        RequestThread requestThread = new RequestThread(uri,handler,paramsMap,null,"post");
        requestThread.start();
    }


}
