/*
 * Exercises the my tab's WebView and the object it registers for JavaScript under the name app.
 * That object is taken from Robolectric's WebView shadow, and its methods are called by
 * reflection, so its class is never named here. One test follows the head picture path: camera
 * popup, gallery pick, a result with a file URI, then the upload toast and the server record. The
 * other covers the token, login, reset and quit calls, and the cancel and camera branches that
 * must upload nothing.
 */
package com.app.grlh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.app.grlh.activity.FrameActivity;
import com.app.grlh.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** The my page and its `app` JavaScript interface. */
public class MyTest extends AppTestBase {
    /**
     * Set by openMy, so call must not run before it.
     */
    private Object app;

    /**
     * Finds a public no-argument method by name and invokes it. setAccessible lets this work even
     * when the declaring class is not public. An exception thrown by the method arrives wrapped in
     * InvocationTargetException.
     */
    private Object call(String name) throws Exception {
        Method m = app.getClass().getMethod(name);
        m.setAccessible(true);
        return m.invoke(app);
    }

    private FrameActivity openMy() {
        FrameActivity a = Robolectric.buildActivity(FrameActivity.class).setup().get();
        a.findViewById(R.id.ll_my).performClick();
        shadowOf(a.getMainLooper()).idle();
        app = shadowOf((WebView) a.findViewById(R.id.myWeb)).getJavascriptInterface("app");
        return a;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void headPictureFromGalleryIsUploaded() throws Exception {
        register("13812345678", "abc123");
        login("13812345678", "abc123");
        FrameActivity a = openMy();
        WebView web = a.findViewById(R.id.myWeb);
        assertEquals("https://203.0.113.10/#/my", shadowOf(web).getLastLoadedUrl());
        // JavaScript interface methods run off the main thread, so the call is made from another
        // thread. After join, idling runs whatever it posted, and only then must the popup show.
        Thread bridge = new Thread(() -> {
            try {
                call("showCameraWindow");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(a.getMainLooper()).idle();
        assertTrue(popup().isShowing());
        // Choosing upload must close the popup and start a pick intent for a result.
        popup().getContentView().findViewById(R.id.upload).performClick();
        assertFalse(popup().isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File picture = new File(Files.createTempDirectory("pick").toFile(), "face.png");
        // A PNG signature is enough content. Result code -1 is RESULT_OK, and the picture is
        // passed as a file URI.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(a).receiveResult(pick.intent, -1, new Intent().setData(Uri.fromFile(picture)));
        awaitToast("头像上传成功！");
        // After the upload the page must load personalInfo with a type parameter, and the server
        // must hold head bytes for the account.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://203.0.113.10/#/personalInfo?type="));
        assertNotNull(server.header("13812345678"));
    }

    @Test
    public void interfaceCallsAndCancelledPicks() throws Exception {
        register("13812345678", "abc123");
        String token = login("13812345678", "abc123").toJSONString();
        FrameActivity a = openMy();
        // Must return exactly the JSON string that login stored.
        assertEquals(token, call("getToken"));
        call("login");
        assertEquals("android.intent.action.loginByPwdActionMy", shadowOf(a).getNextStartedActivity().getAction());
        call("resetPwd");
        assertEquals("android.intent.action.resetpwd", shadowOf(a).getNextStartedActivity().getAction());

        // Called on the test thread here, so the popup is expected without idling.
        call("showCameraWindow");
        popup().getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup().isShowing());
        // Cancel must close the popup without starting any activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        call("showCameraWindow");
        popup().getContentView().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // Result code 0 is RESULT_CANCELED with no data, so no head picture may reach the server.
        shadowOf(a).receiveResult(camera.intent, 0, null);
        shadowOf(a.getMainLooper()).idle();
        assertNull(server.header("13812345678"));

        // quit must remove the stored token and start the same login action that the login call
        // starts.
        call("quit");
        assertNull(a.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("android.intent.action.loginByPwdActionMy", shadowOf(a).getNextStartedActivity().getAction());
    }
}
