/*
 * Runs the second registration step for the phone number passed in the "phone" extra: the user
 * requests an SMS code, enters a password and the code, and submits. The code button shares a
 * 60-second countdown Handler, and countSeconds being 60 is the only signal that a new code may be
 * sent. Both the "sendCode" and "register" calls go through sendRequest, where the "login" tag
 * decides whether success opens the password-login screen. A clickable span in the policy text
 * opens the user-agreement screen.
 */
package com.app.grlh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.grlh.Thread.RequestThread;
import com.app.grlh.common.ToastUtil;
import com.app.grlh.common.VerifyUtil;
import com.app.grlh.domin.Response;

import java.util.HashMap;
import java.util.Map;

public class RegisterFinishActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageButton finRegBtn;
    private Button codeBtn;
    private String phone;
    /**
     * 60 marks the counter as idle; onClick allows a new code only at that value.
     */
    private int countSeconds = 60;
    /**
     * Ticks once a second from 59 down to 0; the tick after 0 restores 60 and the retry label,
     * which unlocks the button again.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countSeconds > 0) {
                --countSeconds;
                codeBtn.setText( "(" + countSeconds +")" );
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                codeBtn.setText( "重新获取" );
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_register_finish);
        // The number comes only from the launching intent, set by the first registration step;
        // this screen has no field to edit it.
        phone = getIntent().getStringExtra("phone");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.action_color_red));
        }

        initView();
        initEvent();
        initPolicy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they stop rescheduling and stop updating the button after
        // destruction.
        mCountHandler.removeCallbacksAndMessages(null);
    }

    private void initView(){
        LinearLayout topLayout = findViewById(R.id.reg_fin_top);
        topLayout.setBackgroundResource(R.drawable.login_top);
        LinearLayout bottomLayout = findViewById(R.id.reg_fin_bottom);
        bottomLayout.setBackgroundResource(R.drawable.login_bottom);

        final TextView phoneText = findViewById(R.id.phone_text);
        phoneText.setText(phone);

        finRegBtn = findViewById(R.id.fin_reg_btn);
        codeBtn = findViewById(R.id.code_btn);
    }

    private void initEvent(){
        ImageButton loginBtn = findViewById(R.id.fin_reg_btn);
        loginBtn.setOnClickListener(this);
        Button codeBtn = findViewById(R.id.code_btn);
        codeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.fin_reg_btn:
                ToastUtil.hideInput(mContext,v);
                register();
                break;
            case R.id.code_btn:
                // Here the code is requested directly, with no registration check, since the
                // previous screen already checked the number.
                if(countSeconds == 60){
                    getCode();
                }else{
                    ToastUtil.toast(this,"不能重复发送验证码");
                }
                break;
        }
    }

    /**
     * Always returns an empty Response; the real result arrives through the handler in
     * sendRequest.
     */
    private Response register(){
        Response resp = new Response();
        final EditText pwdText = findViewById(R.id.pwd_input);
        final String pwd = pwdText.getText().toString().trim();
        final EditText codeText = findViewById(R.id.code_input);
        final String code = codeText.getText().toString().trim();
        // The phone is not checked again here, only the password and the code.
        Boolean flag = checkPassword(pwd);
        if(flag){
            if(code == null || "".equals(code)){
                ToastUtil.toast(this,"验证码不能为空");
            } else {
                Map<String,String> paramMap = new HashMap<>();
                paramMap.put("phone",phone);
                paramMap.put("password",pwd);
                paramMap.put("code",code);
                // The "login" tag is what makes a successful reply go on to the login screen.
                sendRequest("https://203.0.113.10/app/login/register", paramMap,"login");
            }
        }
        return resp;
    }

    /**
     * Starts the countdown before the request is sent, so the button locks even if the request
     * fails.
     */
    private void getCode(){
        if(checkPhoneNum(phone)){
            // 请求并获取验证码
            startCountBack();
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("phone",phone);
            sendRequest("https://203.0.113.10/app/login/sendCode",paramMap,"code");
        }
    }

    private boolean checkPassword(String password) {
        if ("".equals(password)) {
            Log.e("tag","mobile="+password);
            ToastUtil.toast(this, "密码不能为空");
            return false;
        } else {
            if (!VerifyUtil.isPassword(password)) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("密码格式错误：以字母开头，长度在6~18之间，只能包含字母、数字和下划线")
                        .setCancelable(true)
                        .show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Unlike the first screen, this one reports problems in dialogs rather than toasts.
     */
    private boolean checkPhoneNum(String mobile) {
        if ("".equals(mobile)) {
            Log.e("tag", "mobile=" + mobile);
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("手机号码不能为空")
                    .setCancelable(true)
                    .show();
            return false;
        } else {
            if (!VerifyUtil.isMobileNO(mobile)) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("请输入正确的手机号码")
                        .setCancelable(true)
                        .show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Each call gets its own Handler on the UI thread with the type captured. Only what == 1 is
     * handled, and exceptions such as a null resp become the generic error toast.
     */
    public void sendRequest(String uri, Map<String,String> paramsMap, final String type){
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Response resp = (Response) msg.obj;
                if (msg.what == 1) {
                    try {
                        // Any "0" reply shows the server message; only the "login" type then
                        // navigates, so a successful code send stays on this screen.
                        if("0".equals(resp.getCode())){
                            ToastUtil.toast(RegisterFinishActivity.this,resp.getMsg());
                            if("login".equals(type)){
                                Intent inter = new Intent("android.intent.action.loginByPwdAction");
                                startActivity(inter);
                            }
                        }else{
                            ToastUtil.toast(RegisterFinishActivity.this,resp.getMsg());
                        }
                    } catch (Exception e) {
                        ToastUtil.toast(RegisterFinishActivity.this,"系统异常");
                    }
                }

            }
        };
        RequestThread thread = new RequestThread(uri, handler,paramsMap, null, "post");
        thread.start();
    }

    /**
     * Shows 60 at once, then the undelayed first tick shows "(59)".
     */
    private void startCountBack(){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                codeBtn.setText("" + countSeconds);
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Makes the agreement title clickable and lets it open the user-agreement screen.
     */
    private void initPolicy(){
        TextView tv = findViewById(R.id.policy_text);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("注册代表您同意《用户协议》");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent inter = new Intent("android.intent.action.arg");
                startActivity(inter);
            }
        };
        // The span starts at index 7, the first character after the seven-character lead-in, so
        // the bracketed agreement title is the clickable part.
        style.setSpan(clickableSpan,7,tv.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }
}
