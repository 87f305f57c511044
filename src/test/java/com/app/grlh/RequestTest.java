/*
 * Runs RequestThread directly against the server from AppTestBase and reads the Message its
 * handler receives. A copy of each message is kept, because Looper recycles the original once it
 * has been dispatched. The first test walks through sign-in, an album upload, the album list, a
 * head upload and a list call with a stale token. The second stops the server first and expects
 * what 0 with no object.
 */
package com.app.grlh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.grlh.Thread.RequestThread;
import com.app.grlh.domin.Response;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** RequestThread and ServiceCaller, each kind of request, and no answer. */
public class RequestTest extends AppTestBase {
    /**
     * A one-slot array, so the anonymous handler can store a result that the test reads.
     */
    private final Message[] last = new Message[1];
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            last[0] = Message.obtain(msg);
        }
    };

    /**
     * The slot is cleared first, so a thread that posts nothing returns null and not the previous
     * message. Idling after join makes the handler run on this thread before the slot is read.
     */
    private Message run(RequestThread thread) throws InterruptedException {
        last[0] = null;
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return last[0];
    }

    private static File file(String name, byte[] content) throws Exception {
        File f = new File(Files.createTempDirectory("up").toFile(), name);
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void requestKindsReachTheServer() throws Exception {
        register("13812345678", "abc123");
        // For post and get, the third argument is the parameter map and the fourth the auth map.
        // The two upload kinds take auth third.
        Message msg = run(new RequestThread(LOGIN + "signin", handler,
                map("phone", "13812345678", "password", "abc123"), null, "post"));
        // what 1 marks an answer. The Response code is checked separately and is "0" on success.
        assertEquals(1, msg.what);
        Response resp = (Response) msg.obj;
        assertEquals("0", resp.getCode());
        JSONObject user = JSONObject.parseObject(resp.getData());
        Map<String, String> auth = map("uid", user.getString("uid"), "phone", "13812345678",
                "auth-token", user.getString("token"));

        // The listing below must report fileType 2 for the first path and 1 for the second, in the
        // order the files were given here.
        List<File> files = List.of(file("clip.mp4", new byte[]{1, 2}), file("cover.jpg", new byte[]{3}));
        msg = run(new RequestThread("http://203.0.113.10/app/growth/addAlbum", handler, auth, files,
                map("content", "第一次走路", "recordTime", "2026-12-01"), "uploadActivity"));
        assertEquals("0", ((Response) msg.obj).getCode());
        // page goes in the query string, while size goes as a parameter.
        msg = run(new RequestThread("http://203.0.113.10/app/growth/getAlbumList?page=1", handler,
                map("size", "10"), auth, "get"));
        JSONArray list = JSONArray.parseArray(((Response) msg.obj).getData());
        assertEquals(1, list.size());
        assertEquals("第一次走路", list.getJSONObject(0).getString("content"));
        JSONArray paths = list.getJSONObject(0).getJSONArray("albumPath");
        assertEquals("2", paths.getJSONObject(0).getString("fileType"));
        assertEquals("1", paths.getJSONObject(1).getString("fileType"));

        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 13};
        File head = file("head.png", picture);
        // The host differs from the other calls, yet the same bytes must arrive at this test's
        // server. The file is given by its path with the field name head.
        msg = run(new RequestThread("http://203.0.113.20/app/mycenter/editHeader", handler, auth,
                head.getPath(), "head", "upload"));
        assertEquals("0", ((Response) msg.obj).getCode());
        assertArrayEquals(picture, server.header("13812345678"));

        // Even with no parameter map and a stale auth-token, a Response must arrive, with code
        // 2101 instead of 0.
        msg = run(new RequestThread("http://203.0.113.10/app/growth/getAlbumList", handler, null,
                map("uid", user.getString("uid"), "phone", "13812345678", "auth-token", "stale"), "get"));
        assertEquals("2101", ((Response) msg.obj).getCode());
    }

    @Test
    public void noAnswerGivesWhatZeroAndNull() throws Exception {
        // With the server stopped nothing answers, yet the thread must still post a message.
        server.stop();
        Message msg = run(new RequestThread(LOGIN + "checkPhone", handler, map("phone", "13812345678"), null, "post"));
        assertEquals(0, msg.what);
        assertNull(msg.obj);
    }
}
