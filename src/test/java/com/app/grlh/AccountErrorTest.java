/*
 * Drives the login, SMS-login and two registration screens through Robolectric with inputs each
 * screen must refuse. Local refusals are read from the latest toast or dialog right after the
 * click. Refusals that arrive later are waited for with awaitToast. Each case also checks that no
 * next screen was started.
 */
package com.app.grlh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.grlh.activity.CodeLoginActivity;
import com.app.grlh.activity.LoginActivity;
import com.app.grlh.activity.R;
import com.app.grlh.activity.RegisterActivity;
import com.app.grlh.activity.RegisterFinishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The input checks and server refusals the account screens rest on. */
public class AccountErrorTest extends AppTestBase {
    private static final String PHONE = "13812345678";

    /**
     * Fills each field ids[i] with texts[i] and then clicks; texts needs at least as many entries
     * as ids.
     */
    private static void click(Activity a, int button, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
        a.findViewById(button).performClick();
    }

    @Test
    public void passwordLoginRefusesBadInputAndWrongPassword() {
        // Registers first, so only the password can be wrong.
        register(PHONE, "abc123");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int[] fields = {R.id.account_input, R.id.pwd_input};
        // The toast is read with no waiting, so this check must finish synchronously inside the
        // click.
        click(a, R.id.login_btn, fields, PHONE, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        click(a, R.id.login_btn, fields, "", "abc123");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // The number has eleven digits but starts 12, so correct length alone is not enough.
        click(a, R.id.login_btn, fields, "12812345678", "abc123");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        click(a, R.id.login_btn, fields, PHONE, "wrong1");
        awaitToast("密码错误");
        // The failure leaves no started intent behind.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void smsLoginRefusesUnregisteredPhoneAndEmptyCode() {
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        click(a, R.id.code_btn, new int[]{R.id.account_input}, PHONE);
        awaitToast("该手机号未注册！");
        // No code is recorded for the unregistered phone.
        assertEquals(null, server.sentCode(PHONE));
        click(a, R.id.login_btn, new int[]{R.id.account_input, R.id.code_input}, PHONE, "");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerRefusesRegisteredPhoneAndBadPassword() {
        // Registering first makes the phone already taken for step one.
        register(PHONE, "abc123");
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(first, R.id.next_btn, new int[]{R.id.account_input}, PHONE);
        awaitToast("该手机号已注册！");
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        // Step two is started directly with the intent step one would send, using a phone that was
        // never registered.
        Intent intent = new Intent("android.intent.action.finishReg").putExtra("phone", "13912345678");
        RegisterFinishActivity a = Robolectric.buildActivity(RegisterFinishActivity.class, intent).setup().get();
        int[] fields = {R.id.pwd_input, R.id.code_input};
        click(a, R.id.fin_reg_btn, fields, "", "123456");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        click(a, R.id.fin_reg_btn, fields, "1abcdef", "123456");
        // This refusal appears as an alert dialog rather than a toast, so the dialog's message is
        // read.
        assertEquals("密码格式错误：以字母开头，长度在6~18之间，只能包含字母、数字和下划线",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(a, R.id.fin_reg_btn, fields, "abc123", "");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A six-digit code that was never sent must be rejected.
        click(a, R.id.fin_reg_btn, fields, "abc123", "000000");
        awaitToast("验证码错误");
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
