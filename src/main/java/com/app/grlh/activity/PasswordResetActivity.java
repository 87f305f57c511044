/*
 * Runs the password-reset screen: the user enters a phone number, requests an SMS code, and
 * submits a new password with that code. Asking for a code takes two round trips. A click first
 * checks the number with a "checkPhone" request, and only a success reply calls getCode, which
 * starts the 60-second button countdown and sends "sendCode". Every request goes through
 * sendRequest, whose per-call Handler branches on a type tag ("isR", "code", "reset"). A WebView
 * on the same screen also receives the stored login token once its page has loaded.
 */
package com.app.grlh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.grlh.Thread.RequestThread;
import com.app.grlh.common.ToastUtil;
import com.app.grlh.common.VerifyUtil;
import com.app.grlh.domin.Response;

import java.util.HashMap;
import java.util.Map;

public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText passwordText;
    private Button codeBtn;
    private EditText phoneText;
    private WebView webview;
    /**
     * Doubles as the resend lock: 60 means no countdown is running, and any other value means one
     * is, so onClick refuses a new code request until the handler puts it back to 60.
     */
    private int countSeconds = 60;
    /**
     * True while the password is masked; it starts true to match the field's default masked state.
     */
    private boolean isHideFirst = true;
    /**
     * Each message is one tick that re-posts itself a second later. From 60, ticks show "(59)"
     * down to "(0)", and the next tick restores 60 and the retry label, so the button stays locked
     * for about 60 seconds.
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
        setContentView(R.layout.activity_password_reset);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.action_color_red));
        }

        webview = findViewById(R.id.indexWeb);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setDomStorageEnabled(true);
        // Passes the saved token to the page by calling its isLogin JavaScript function after each
        // matching load.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only pages under this host prefix get the token; any other finished URL is
                // ignored.
                if (!url.startsWith("https://203.0.113.20/")) return;
                SharedPreferences sp =getSharedPreferences("setting", Context.MODE_PRIVATE);
                String userInfo =sp.getString("token",null);
                // If no "token" is stored, string concatenation inserts the literal text null, so
                // the page receives 'null' rather than an empty argument.
                webview.loadUrl("javascript:isLogin('"+userInfo+"')");
            }
        };
        webview.setWebViewClient(webViewClient);
        // The listener is set before this load, so onPageFinished also fires for the first page.
        webview.loadUrl("https://203.0.113.20/#/my");

        // initView must come first because it fills phoneText and codeBtn, which onClick and the
        // countdown read; initEyesBtn fills passwordText.
        initView();
        initEvent();
        initEyesBtn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown stops rescheduling itself and stops touching
        // codeBtn once the activity is gone.
        mCountHandler.removeCallbacksAndMessages(null);
    }

    private void initView(){
        LinearLayout topLayout = findViewById(R.id.login_top);
        topLayout.setBackgroundResource(R.drawable.login_top);
        RelativeLayout bottomLayout = findViewById(R.id.login_bottom);
        bottomLayout.setBackgroundResource(R.drawable.login_bottom);
        phoneText = findViewById(R.id.reset_phone);
        codeBtn = findViewById(R.id.code_btn);
    }

    private void initEvent(){
        ImageButton loginBtn = findViewById(R.id.reset_pwd_btn);
        loginBtn.setOnClickListener(this);
        Button codeBtn = findViewById(R.id.code_btn);
        codeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.reset_pwd_btn:
                ToastUtil.hideInput(mContext,v);
                resetPwd();
                break;
            case R.id.code_btn:
                // Only an idle counter starts the flow; isRegistered sends the check, and the code
                // is requested later from that reply.
                if(countSeconds == 60){
                    String mobile = phoneText.getText().toString();
                    Log.e("tag","mobile=="+mobile);
                    isRegistered();
                }else{
                    ToastUtil.toast(this,"不能重复发送验证码");
                }
                break;
        }
    }

    /**
     * Makes the right-hand compound drawable act as a show/hide toggle for the password.
     */
    private void initEyesBtn(){
        passwordText = findViewById(R.id.reset_pwd_input);
        final Drawable drawables[] = passwordText.getCompoundDrawables();
        // Index 2 is the right drawable; the layout must supply one with bounds, or this line and
        // the touch logic have nothing to measure.
        final int eyeWidth = drawables[2].getBounds().width();
        final Drawable drawableEyeOpen = getResources().getDrawable(R.drawable.show_pwd);
        // Giving the open-eye icon the same bounds keeps the field's layout from shifting when the
        // icons are swapped.
        drawableEyeOpen.setBounds(drawables[2].getBounds());
        passwordText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // The hit box is the right edge strip. For example, a width of 600, an
                    // eyeWidth of 48 and a right padding of 20 accept a release at 532 < x < 600
                    // over the full height.
                    float et_pwdMinX = v.getWidth()
                            - eyeWidth
                            - passwordText.getPaddingRight(),
                            et_pwdMaxX = v.getWidth(),
                            et_pwdMinY = 0f,
                            et_pwdMaxY = v.getHeight(),
                            x = event.getX(),
                            y = event.getY();

                    if ( x < et_pwdMaxX
                            && x > et_pwdMinX
                            && y > et_pwdMinY
                            && y < et_pwdMaxY ) {
                        // Each release inside the box flips the state, then swaps both the icon
                        // and the masking to match.
                        isHideFirst = !isHideFirst;
                        if (isHideFirst){
                            passwordText.setCompoundDrawables(null, null, drawables[2], null);
                            passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        else{
                            passwordText.setCompoundDrawables(null, null, drawableEyeOpen, null);
                            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, such as
                // focusing and placing the cursor.
                return false;
            }
        });
    }

    /**
     * Always returns a new, empty Response; the server's answer arrives later in sendRequest's
     * handler, not here.
     */
    private Response resetPwd(){
        Response resp = new Response();
        final EditText accountText = findViewById(R.id.reset_phone);
        final String account = accountText.getText().toString().trim();
        final EditText pwdText = findViewById(R.id.reset_pwd_input);
        final String pwd = pwdText.getText().toString().trim();
        final EditText codeText = findViewById(R.id.reset_code_input);
        final String code = codeText.getText().toString().trim();
        // Because && short-circuits, the password is checked only after the phone passes, so the
        // user sees one message at a time.
        if(checkPhoneNum(account) && checkPassword(pwd)){
            // The code comes from toString(), so only the empty check can ever trigger.
            if(code == null || "".equals(code)){
                ToastUtil.toast(this,"验证码不能为空");
            } else {
                Map<String,String> paramMap = new HashMap<>();
                paramMap.put("phone",account);
                paramMap.put("password",pwd);
                paramMap.put("code",code);
                sendRequest("https://203.0.113.10/app/login/resetPwd", paramMap,"reset");
            }
        }
        return resp;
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
     * Reached only from the "isR" reply with code "0". It rereads the phone field at that moment
     * and starts the countdown before sending, so the button locks even if the send fails.
     */
    private void getCode(){
        final EditText accountText = findViewById(R.id.reset_phone);
        final String account = accountText.getText().toString().trim();
        if(checkPhoneNum(account)){
            // 请求并获取验证码
            startCountBack();
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("phone",account);
            sendRequest("https://203.0.113.10/app/login/sendCode",paramMap,"code");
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
     * Builds a new Handler on the calling (UI) thread for each request, so its callback runs on
     * the main thread with this call's type captured. Only messages with what == 1 are acted on,
     * and any exception inside, such as a null resp, becomes the generic error toast.
     */
    public void sendRequest(String uri, Map<String,String> paramsMap, final String type){
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Response resp = (Response) msg.obj;
                if (msg.what == 1) {
                    try {
                        if ("reset".equals(type)) {
                            if ("0".equals(resp.getCode())) {
                                // A successful reset wipes every "setting" preference, including
                                // the token the WebView uses, before it writes the new "arg" flag.
                                SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.commit();
                                ToastUtil.toast(PasswordResetActivity.this, resp.getMsg());
                                // Opens the password-login screen; the same flag, 1, is passed
                                // both as an intent extra and as the "arg" preference, committed
                                // just below.
                                Intent inter = new Intent("android.intent.action.loginByPwdAction");
                                inter.putExtra("arg",1);
                                editor.putString("arg","1");
                                editor.commit();
                                startActivity(inter);
                            } else {
                                ToastUtil.toast(PasswordResetActivity.this, resp.getMsg());
                            }
                        } else {
                            // Chain for the registration check: "3001" shows the not-registered
                            // toast, "0" goes on to getCode (a second request tagged "code"), and
                            // anything else shows the server's message.
                            if ("isR".equals(type)) {
                                if ("3001".equals(resp.getCode())) {
                                    ToastUtil.toast(PasswordResetActivity.this, "该手机号未注册！");
                                } else if("0".equals(resp.getCode())){
                                    getCode();
                                }else {
                                    ToastUtil.toast(PasswordResetActivity.this, resp.getMsg());
                                }
                            }else {
                                // Replies to "code" requests show the server message whether or
                                // not the code is "0".
                                if ("0".equals(resp.getCode())){
                                    ToastUtil.toast(PasswordResetActivity.this, resp.getMsg());
                                }else {
                                    ToastUtil.toast(PasswordResetActivity.this, resp.getMsg());
                                }
                            }
                        }
                    }catch (Exception e) {
                        ToastUtil.toast(PasswordResetActivity.this,"系统异常");
                    }
                }
            }
        };
        RequestThread thread = new RequestThread(uri, handler,paramsMap, null, "post");
        thread.start();
    }

    private void requestVerifyCode(String mobile) {
        startCountBack();
    }

    /**
     * Shows the current value, 60, at once, then sends the first tick with no delay, so "(59)"
     * follows almost immediately.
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
     * First step of getting a code; it sends only the phone, and nothing is sent if the number
     * fails validation.
     */
    private void isRegistered(){
        final String account = phoneText.getText().toString().trim();
        if(checkPhoneNum(account)){
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("phone",account);
            sendRequest("https://203.0.113.10/app/login/checkPhone",paramMap,"isR");
        }

    }
}
