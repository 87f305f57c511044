/*
 * Drives the cloud album on the grow tab from end to end. Entries are uploaded through
 * RequestThread straight to the server from AppTestBase. A fresh FrameActivity is then opened on
 * the grow tab, and its RecyclerView is read back after a forced layout. One test checks listing
 * order and the delete confirmation. The other checks the empty album's add button and that a
 * rejected token clears the stored login and starts the mainAction intent. Results come from
 * background requests, so each step idles the main looper or polls with await.
 */
package com.app.grlh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.grlh.Thread.RequestThread;
import com.app.grlh.activity.FrameActivity;
import com.app.grlh.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The cloud album of the grow tab. */
public class AlbumTest extends AppTestBase {

    /**
     * Idling the main looper after the click runs any posted fragment work, so callers can look up
     * the album views at once.
     */
    private FrameActivity openAlbum() {
        FrameActivity a = Robolectric.buildActivity(FrameActivity.class).setup().get();
        a.findViewById(R.id.ll_grow).performClick();
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    /**
     * Each file gets its own temp directory, so names never clash between calls. Joining the
     * thread makes sure the entry exists on the server before the album is opened. The day in
     * recordTime is the number of file names: a.jpg alone gives day 01, and v.mp4 with cover.jpg
     * gives day 02, which the test reads back.
     */
    private void addEntry(Map<String, String> auth, String content, String... names) throws Exception {
        List<File> files = new ArrayList<>();
        for (String name : names) {
            File f = new File(Files.createTempDirectory("album").toFile(), name);
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            files.add(f);
        }
        RequestThread t = new RequestThread("http://203.0.113.10/app/growth/addAlbum",
                new android.os.Handler(Looper.getMainLooper()), auth, files,
                map("content", content, "recordTime", "2026-12-0" + names.length), "uploadActivity");
        t.start();
        t.join();
    }

    /**
     * Polls until the adapter holds exactly count items. It then measures and lays out the list at
     * 480 by 2000 pixels, so the RecyclerView binds its rows now and getChildAt returns them
     * without waiting for a frame.
     */
    private static RecyclerView list(FrameActivity a, int count) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    @Test
    public void listsEntriesAndDeletesOnConfirm() throws Exception {
        register("13812345678", "abc123");
        JSONObject user = login("13812345678", "abc123");
        Map<String, String> auth = map("uid", user.getString("uid"), "phone", "13812345678",
                "auth-token", user.getString("token"));
        // The photo entry is added first and the video entry second, and the newer entry is
        // expected at row 0.
        addEntry(auth, "第一张照片", "a.jpg");
        addEntry(auth, "第一段视频", "v.mp4", "cover.jpg");
        FrameActivity a = openAlbum();
        RecyclerView rv = list(a, 2);
        View newest = rv.getChildAt(0);
        assertEquals("第一段视频", ((TextView) newest.findViewById(R.id.content)).getText().toString());
        assertEquals("记录时间：2026-12-02", ((TextView) newest.findViewById(R.id.record_time)).getText().toString());
        // Two uploaded files still give a single child under pictures.
        assertEquals(1, ((ViewGroup) newest.findViewById(R.id.pictures)).getChildCount());
        assertEquals("第一张照片", ((TextView) rv.getChildAt(1).findViewById(R.id.content)).getText().toString());
        assertEquals(1, ((ViewGroup) rv.getChildAt(1).findViewById(R.id.pictures)).getChildCount());

        newest.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so after idling both entries must remain.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(2, rv.getAdapter().getItemCount());

        // The same row view is clicked again. The success toast only appears once the server has
        // answered, so it is polled instead of asserted at once.
        newest.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功！");
        // Calling list again waits for the adapter to shrink to one item and lays out the
        // remaining row.
        rv = list(a, 1);
        assertEquals("第一张照片", ((TextView) rv.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void emptyAlbumOffersAddAndExpiredTokenReturnsToWelcome() {
        register("13812345678", "abc123");
        JSONObject user = login("13812345678", "abc123");
        // The new account has no entries, so the test waits for body to become visible before
        // clicking add.
        FrameActivity a = openAlbum();
        View body = a.findViewById(R.id.body);
        await(() -> body.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.add_btn).performClick();
        assertEquals("android.intent.action.album", shadowOf(a).getNextStartedActivity().getAction());

        // Stores the same login JSON but with a token the server rejects. commit writes
        // synchronously, so the next activity reads the new value.
        user.put("token", "expired");
        a.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("token", user.toJSONString()).commit();
        FrameActivity b = openAlbum();
        // The rejection must show the expiry toast, remove the token preference and start
        // mainAction.
        awaitToast("登录已过期，请重新登录");
        assertNull(b.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("android.intent.action.mainAction", shadowOf(b).getNextStartedActivity().getAction());
        // With no token left, a third open must still reach mainAction. peekNextStartedActivity
        // does not consume the intent, so getNextStartedActivity can still read it afterwards.
        FrameActivity c = openAlbum();
        await(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals("android.intent.action.mainAction", shadowOf(c).getNextStartedActivity().getAction());
    }
}
