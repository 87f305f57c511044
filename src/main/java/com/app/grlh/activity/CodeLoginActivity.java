/*
 * Drives an SMS-code login screen. Tapping the code button while the countdown is idle first calls
 * isRegistered, which posts a phone check; only a "0" reply from that check leads to getCode,
 * which starts the countdown and asks for a code. The login button validates the phone and code
 * and posts them. A "0" reply then hands the parsed data to saveToken and opens the next screen by
 * intent action. Every request goes through sendRequest, whose handler runs on the UI thread and
 * branches on a type tag. countSeconds is the shared state that blocks repeated code requests.
 */
package com.app.grlh.activity;

import android.app.Activity;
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
import android.widget.Button;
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

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private EditText phoneText;
    private Button codeBtn;
    /**
     * A value of exactly 60 means no countdown is running. onClick checks for that value before it
     * allows a new code request.
     */
    private int countSeconds = 60;

    // Ticks the resend countdown once per second and resets it at zero
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from startCountBack: the first tick turns 60 into 59 and shows "(59)". Each
            // later tick follows one second after the one before. After "(0)" has shown for a
            // second, the next tick resets the count to 60, restores the label and stops
            // rescheduling.
            if (countSeconds > 0) {
                --countSeconds;
                codeBtn.setText("(" + countSeconds + ")");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                codeBtn.setText("重新获取");
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_loginbycode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.action_color_red));
        }
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops any pending tick. Without it the self-rescheduling message would keep
        // updating the button after the activity is destroyed.
        mCountHandler.removeCallbacksAndMessages(null);
    }

    private void initView(){
        LinearLayout topLayout = findViewById(R.id.login_top);
        topLayout.setBackgroundResource(R.drawable.login_top);
        RelativeLayout botLayout = findViewById(R.id.login_bottom);
        botLayout.setBackgroundResource(R.drawable.login_bottom);
        phoneText = findViewById(R.id.account_input);
        codeBtn = findViewById(R.id.code_btn);
    }

    private void initEvent(){
        ImageButton loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        // This local variable shadows the field but finds the same view id, so the click listener
        // is set on the same button that the countdown updates.
        Button codeBtn = findViewById(R.id.code_btn);
        codeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.login_btn:
                ToastUtil.hideInput(mContext,view);
                loginByCode();
                break;
            case R.id.code_btn:
                ToastUtil.hideInput(mContext,view);
                // Any value other than 60 means a countdown is still running, so the request is
                // refused with a toast.
                if (countSeconds == 60) {
                    String mobile = phoneText.getText().toString();
                    Log.e("tag", "mobile==" + mobile);
                    isRegistered();
                } else {
                    ToastUtil.toast(this,"不能重复发送验证码");
                }
                break;
        }
    }


    /**
     * The checks run in order: phone number first, then the code. The Response returned here is a
     * new object created at the start. The server's answer arrives later through the handler in
     * sendRequest.
     */
    private Response loginByCode() {
        Response resp = new Response();
        EditText accountText = findViewById(R.id.account_input);
        String account = accountText.getText().toString().trim();
        EditText codeText = findViewById(R.id.code_input);
        String code = codeText.getText().toString().trim();
        // checkPhoneNum already shows its own toast, so a failed check only stops here.
        if (!checkPhoneNum(account)) {
        } else if (code == null || "".equals(code)) {
            ToastUtil.toast(this,"验证码不能为空");
        }
        else {
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("phone",account);
            paramMap.put("code",code);
            sendRequest("https://203.0.113.10/app/login/smsSignin",paramMap,"login");
        }
        return resp;
    }

    private void getCode(){
        EditText accountText = findViewById(R.id.account_input);
        String account = accountText.getText().toString().trim();
        if (!checkPhoneNum(account)) {
        } else {
            // The countdown starts before the request is sent, so it runs no matter how the
            // sendCode call turns out.
            startCountBack();
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("phone",account);
            sendRequest("https://203.0.113.10/app/login/sendCode",paramMap,"code");
        }
    }

    /**
     * An empty string and a number that VerifyUtil.isMobileNO rejects each get their own toast.
     * Callers always pass trimmed text.
     */
    private boolean checkPhoneNum(String mobile) {
        if ("".equals(mobile)) {
            Log.e("tag", "mobile=" + mobile);
            ToastUtil.toast(this,"手机号码不能为空");
            return false;
        } else if (!VerifyUtil.isMobileNO(mobile)) {
            ToastUtil.toast(this,"请输入正确的手机号码");
            return false;
        }

        return true;
    }

    /**
     * The Handler is created on the calling thread, which here is always the UI thread, so its
     * toasts and startActivity calls run there. A message with what 0 (no response) is ignored
     * without feedback.
     */
    public void sendRequest(String uri, Map<String, String> paramsMap,String type){
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Response resp=(Response)msg.obj;
                final int CALL_SERVICE_SUCCESS = 1;
                if (msg.what == CALL_SERVICE_SUCCESS){
                    // Any exception in these branches, such as from JSON parsing of the data
                    // string, ends in one generic toast.
                    try {
                        if("login".equals(type)){
                            if("0".equals(resp.getCode())){
                                String dataStr = resp.getData();
                                JSONObject dataObj = JSONObject.parseObject(dataStr);
                                // saveToken is called only when the data string parses to a
                                // non-null object. The success toast and navigation happen either
                                // way.
                                if(dataObj != null){
                                       saveToken(dataObj,CodeLoginActivity.this);
                                }
                                ToastUtil.toast(CodeLoginActivity.this,"登录成功！");
                                Intent inter = new Intent("android.intent.action.frameAction");
                                startActivity(inter);
                            } else {
                                ToastUtil.toast(CodeLoginActivity.this,resp.getMsg());
                            }
                        } else if("isR".equals(type)){
                            // Code "3001" gets its own fixed toast, "0" goes on to request the
                            // code, and any other code shows the server's message.
                            if("3001".equals(resp.getCode())){
                                ToastUtil.toast(CodeLoginActivity.this,"该手机号未注册！");
                            } else if("0".equals(resp.getCode())){
                                getCode();
                            } else {
                                ToastUtil.toast(CodeLoginActivity.this,resp.getMsg());
                            }
                        } else {
                            // For code requests, both branches show the server's message.
                            if("0".equals(resp.getCode())){
                                ToastUtil.toast(CodeLoginActivity.this,resp.getMsg());
                            } else {
                                ToastUtil.toast(CodeLoginActivity.this,resp.getMsg());
                            }
                        }

                    }catch (Exception e){
                        ToastUtil.toast(CodeLoginActivity.this,"系统异常");
                    }
                }
            }
        };
        // This uses the get/post constructor with no headers. The "post" type makes run fall
        // through to ServiceCaller.post.
        RequestThread thread=new RequestThread(uri,handler,paramsMap,null,"post");
        thread.start();

    }
    /**
     * This is reached from the UI-thread handler, so runOnUiThread runs the block at once. The
     * undelayed message starts the first tick immediately.
     */
    private void startCountBack() {
        ((Activity)mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                codeBtn.setText(""+countSeconds);
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * This is the first step of a code request. getCode runs only after the server reports code
     * "0" for this phone check.
     */
    private void isRegistered(){
        EditText accountText = findViewById(R.id.account_input);
        String account = accountText.getText().toString().trim();
        if (!checkPhoneNum(account)) {
        } else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("phone", account);
            sendRequest("https://203.0.113.10/app/login/checkPhone", paramMap, "isR");
        }
    }


}
