/*
 * Runs each account screen end to end against the server provided by AppTestBase: password login,
 * SMS login with its countdown, two-step registration and password reset. Each success is proved
 * by the action of the intent started next and the toast shown. A third check is either the token
 * saved in the setting preferences or a fresh signin call.
 */
package com.app.grlh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.grlh.activity.CodeLoginActivity;
import com.app.grlh.activity.LoginActivity;
import com.app.grlh.activity.MyLoginActivity;
import com.app.grlh.activity.PasswordResetActivity;
import com.app.grlh.activity.R;
import com.app.grlh.activity.RegisterActivity;
import com.app.grlh.activity.RegisterFinishActivity;
import com.app.grlh.common.ServiceCaller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account screens against the backend stand-in. */
public class AccountTest extends AppTestBase {
    private static final String PHONE = "13812345678";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Peeking waits without consuming the intent; the final get consumes it, so a later call sees
     * only newer intents.
     */
    private static Intent awaitStarted(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads the same preferences file and key that BaseActivity.saveToken writes.
     */
    private static String savedToken(Activity a) {
        return a.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("token", null);
    }

    @Test
    public void passwordLoginOpensFrameWithTokenSaved() {
        register(PHONE, "abc123");
        // Both login screens must behave the same for the same account.
        for (Class<? extends Activity> c : java.util.List.of(LoginActivity.class, MyLoginActivity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            assertApart(a, R.id.quick_login_btn, R.id.forget_pwd_btn);
            type(a, R.id.account_input, PHONE);
            type(a, R.id.pwd_input, "abc123");
            a.findViewById(R.id.login_btn).performClick();
            assertEquals("android.intent.action.frameAction", awaitStarted(a).getAction());
            assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
            // The saved token is JSON whose phone field is the number that logged in.
            assertEquals(PHONE, JSONObject.parseObject(savedToken(a)).getString("phone"));
        }
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.quick_login_btn).performClick();
        // These buttons start their screens without any waiting, so the next intent is read at
        // once.
        assertEquals("android.intent.action.loginByCodeAction", shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.forget_pwd_btn).performClick();
        assertEquals("android.intent.action.resetpwd", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void smsLoginCountsDownAndOpensFrame() {
        register(PHONE, "abc123");
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        Button codeBtn = a.findViewById(R.id.code_btn);
        type(a, R.id.account_input, PHONE);
        codeBtn.performClick();
        awaitToast("验证码已发送");
        // Right after sending, the button shows the seconds left, and a second tap is refused.
        assertEquals("(59)", codeBtn.getText().toString());
        codeBtn.performClick();
        assertEquals("不能重复发送验证码", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper's clock by 61 s runs all scheduled countdown ticks, after
        // which the label resets.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", codeBtn.getText().toString());

        // The code is taken from what the server recorded for this phone.
        type(a, R.id.code_input, server.sentCode(PHONE));
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("android.intent.action.frameAction", awaitStarted(a).getAction());
        assertEquals(PHONE, JSONObject.parseObject(savedToken(a)).getString("phone"));
    }

    @Test
    public void registerInTwoStepsThenLogIn() {
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(first, R.id.account_input, PHONE);
        first.findViewById(R.id.next_btn).performClick();
        // Step one's intent is reused to start step two, so it must carry the phone shown there.
        Intent next = awaitStarted(first);
        assertEquals("android.intent.action.finishReg", next.getAction());

        RegisterFinishActivity a = Robolectric.buildActivity(RegisterFinishActivity.class, next).setup().get();
        assertEquals(PHONE, ((TextView) a.findViewById(R.id.phone_text)).getText().toString());
        a.findViewById(R.id.code_btn).performClick();
        awaitToast("验证码已发送");
        type(a, R.id.pwd_input, "abc123");
        type(a, R.id.code_input, server.sentCode(PHONE));
        a.findViewById(R.id.fin_reg_btn).performClick();
        // Success sends the user to password login instead of logging in directly.
        assertEquals("android.intent.action.loginByPwdAction", awaitStarted(a).getAction());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A direct signin call then confirms the account exists; code "0" marks success here.
        assertEquals("0", ServiceCaller.post(LOGIN + "signin", map("phone", PHONE, "password", "abc123"), null).getCode());

        // The policy text holds clickable spans; the first must cover 《用户协议》 and open the arg
        // screen.
        Spanned policy = (Spanned) ((TextView) a.findViewById(R.id.policy_text)).getText();
        ClickableSpan[] spans = policy.getSpans(0, policy.length(), ClickableSpan.class);
        assertEquals("《用户协议》", policy.subSequence(policy.getSpanStart(spans[0]), policy.getSpanEnd(spans[0])).toString());
        spans[0].onClick(a.findViewById(R.id.policy_text));
        assertEquals("android.intent.action.arg", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void passwordResetThenNewPasswordLogsIn() {
        register(PHONE, "abc123");
        PasswordResetActivity a = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        WebView web = a.findViewById(R.id.indexWeb);
        // The web view loads its page as soon as the activity is set up.
        assertEquals("https://203.0.113.20/#/my", shadowOf(web).getLastLoadedUrl());
        a.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("token", "{}").commit();
        // A finished load of some other address must trigger nothing, so the last loaded URL stays
        // the same.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.org/");
        assertEquals("https://203.0.113.20/#/my", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://203.0.113.20/#/my");
        // Once the expected page finishes, the stored token string is passed to the page's isLogin
        // function, here the {} saved above.
        assertEquals("javascript:isLogin('{}')", shadowOf(web).getLastLoadedUrl());
        EditText pwd = a.findViewById(R.id.reset_pwd_input);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels inside the right edge hits the right compound drawable and
        // toggles visibility. The text becomes readable, and the icon at index 2, the right slot,
        // becomes show_pwd.
        pwd.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pwd.getWidth() - 2, pwd.getHeight() / 2f, 0));
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.show_pwd, shadowOf(pwd.getCompoundDrawables()[2]).getCreatedFromResId());

        type(a, R.id.reset_phone, PHONE);
        a.findViewById(R.id.code_btn).performClick();
        awaitToast("验证码已发送");
        // newPwd_1 fits the password rule: a letter first, then seven word characters.
        type(a, R.id.reset_pwd_input, "newPwd_1");
        type(a, R.id.reset_code_input, server.sentCode(PHONE));
        a.findViewById(R.id.reset_pwd_btn).performClick();
        assertEquals("android.intent.action.loginByPwdAction", awaitStarted(a).getAction());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        SharedPreferences sp = a.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // A successful reset stores arg as "1" and removes the saved token.
        assertEquals("1", sp.getString("arg", null));
        assertNull(sp.getString("token", null));
        // The new password now signs in, and the old one no longer returns success.
        assertEquals("0", ServiceCaller.post(LOGIN + "signin", map("phone", PHONE, "password", "newPwd_1"), null).getCode());
        assertFalse("0".equals(ServiceCaller.post(LOGIN + "signin", map("phone", PHONE, "password", "abc123"), null).getCode()));
    }
}
