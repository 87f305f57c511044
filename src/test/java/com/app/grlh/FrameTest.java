/*
 * Checks the five bottom tabs of FrameActivity after signing in. The parallel arrays give, by tab
 * index, the click target, icon, label, selected and unselected drawables, and the expected
 * fragment class. Where that fragment's view is a plain TextView, they also give its text. Each
 * click is followed by idling the main looper, and then every tab's icon and label color is
 * checked, so exactly one tab is highlighted. The test ends with the back key and a recreation.
 */
package com.app.grlh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.grlh.activity.FrameActivity;
import com.app.grlh.activity.R;
import com.app.grlh.ui.advice.AdviceFragment;
import com.app.grlh.ui.grow.GrowFragment;
import com.app.grlh.ui.index.IndexFragment;
import com.app.grlh.ui.message.MsgFragment;
import com.app.grlh.ui.my.MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The bottom tabs of the main frame. */
public class FrameTest extends AppTestBase {

    @Test
    public void tabsSwapFragmentsAndMarkTheSelectedOne() {
        register("13812345678", "abc123");
        login("13812345678", "abc123");
        ActivityController<FrameActivity> frame = Robolectric.buildActivity(FrameActivity.class).setup();
        FrameActivity a = frame.get();
        int[] tabs = {R.id.ll_home, R.id.ll_advice, R.id.ll_grow, R.id.ll_msg, R.id.ll_my};
        int[] icons = {R.id.iv_home, R.id.iv_advice, R.id.iv_grow, R.id.iv_message, R.id.iv_my};
        int[] labels = {R.id.tv_home, R.id.tv_advice, R.id.tv_grow, R.id.tv_message, R.id.tv_my};
        int[] on = {R.drawable.index1, R.drawable.advice1, R.drawable.grow1, R.drawable.message1, R.drawable.my1};
        int[] off = {R.drawable.index_w, R.drawable.advice_w, R.drawable.grow_w, R.drawable.message_w, R.drawable.my_w};
        Class<?>[] fragments = {IndexFragment.class, AdviceFragment.class, GrowFragment.class, MsgFragment.class, MyFragment.class};
        // null marks the grow and my tabs, whose views are not compared as TextViews.
        String[] texts = {"This is index fragment", "This is advice fragment", null, "This is msg fragment", null};
        for (int t = 0; t < tabs.length; t++) {
            a.findViewById(tabs[t]).performClick();
            shadowOf(a.getMainLooper()).idle();
            // Returns the fragment most recently added to the fl_content container.
            Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.fl_content);
            assertEquals(fragments[t], shown.getClass());
            if (texts[t] != null) {
                assertEquals(texts[t], ((TextView) shown.getView()).getText().toString());
            }
            for (int i = 0; i < tabs.length; i++) {
                ImageView icon = a.findViewById(icons[i]);
                // getCreatedFromResId tells which resource the icon came from. With tab 2
                // selected, iv_grow must come from grow1 and every other icon from its _w form.
                // The labels must likewise be 0xffd21827 for the selected tab and 0xffc0c0c0 for
                // the others.
                assertEquals(i == t ? on[i] : off[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(i == t ? 0xffd21827 : 0xffc0c0c0, ((TextView) a.findViewById(labels[i])).getCurrentTextColor());
            }
        }
        // A true return means back was handled, and isFinishing staying false shows the activity
        // stayed open after one press.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());

        // recreate() runs a full destroy and create cycle. Afterwards only the index fragment may
        // exist, even though the my tab was selected last.
        a = frame.recreate().get();
        shadowOf(a.getMainLooper()).idle();
        List<Fragment> shown = a.getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertEquals(IndexFragment.class, shown.get(0).getClass());
    }
}
