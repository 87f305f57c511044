/*
 * Common setup for every Robolectric test here. Each test gets its own BackendServer, and the
 * grlh.server property carries its address. The property is cleared afterwards so no later test
 * inherits it. The helpers poll with await while running the main looper, build string maps, and
 * create an account and a stored login through ServiceCaller.
 */
package com.app.grlh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.app.grlh.common.ServiceCaller;
import com.app.grlh.domin.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Starts the backend stand-in for each test and points the app at it with grlh.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Base URL for the login endpoints. register and login append the action name to it.
     */
    protected static final String LOGIN = "http://203.0.113.10/app/login/";
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The constructor is given 0, and the address is built from server.port(), so the port
        // number always comes from the server.
        server = new BackendServer(0);
        System.setProperty("grlh.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties outlive a single test in the same JVM, so this one must be removed
        // here.
        System.clearProperty("grlh.server");
    }

    /**
     * While the condition is false, this fails once 10 seconds have passed, otherwise sleeps 10 ms
     * and idles the main looper. Work posted by background threads is therefore handled between
     * checks. An interrupt becomes a test failure.
     */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void awaitToast(String text) {
        // Only the latest toast is compared, so an older toast with the same text no longer counts
        // once a newer one has appeared.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view's rectangle on the screen, as laid out. */
    protected static Rect onScreen(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Fails when the two views lie on top of each other, in whole or in part. */
    protected static void assertApart(Activity a, int first, int second) {
        assertFalse(Rect.intersects(onScreen(a, first), onScreen(a, second)));
    }

    /**
     * Takes keys and values in alternating order. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    protected static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Registers an account on the server the way the register screens do. */
    protected void register(String phone, String password) {
        // The code is read back from the server's sentCode instead of being typed in. Both
        // responses are ignored, and the third argument is null in both calls.
        ServiceCaller.post(LOGIN + "sendCode", map("phone", phone), null);
        ServiceCaller.post(LOGIN + "register", map("phone", phone, "password", password,
                "code", server.sentCode(phone)), null);
    }

    /** Signs in on the server and keeps the answer as the token, as BaseActivity.saveToken does. */
    protected JSONObject login(String phone, String password) {
        // The whole data object, holding uid and token, is stored under the token preference. The
        // application context is used, so this works before any activity is built.
        Response resp = ServiceCaller.post(LOGIN + "signin", map("phone", phone, "password", password), null);
        JSONObject data = JSONObject.parseObject(resp.getData());
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putString("token", data.toJSONString()).commit();
        return data;
    }
}
