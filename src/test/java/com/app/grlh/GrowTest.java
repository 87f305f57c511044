/*
 * Checks the grow tab's TabLayout: three tabs with fixed titles, and the header's right ImageView.
 * For the first two tabs the ImageView must show the add drawable and start the matching add
 * screen for a result; for the third it must show nothing. Tab content is WebViews inside
 * TabContentFragments, found by the URL each one last loaded. A result from the growth-record add
 * screen must change which WebView holds that page, and moving to the home tab must leave a single
 * fragment.
 */
package com.app.grlh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.app.grlh.activity.FrameActivity;
import com.app.grlh.activity.R;
import com.app.grlh.ui.grow.TabContentFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The grow tab's three tabs and its header icon. */
public class GrowTest extends AppTestBase {

    /**
     * Searches the grow fragment's child fragments for a TabContentFragment whose WebView last
     * loaded url. Fragments whose view is not created yet are skipped, and null comes back when
     * none matches.
     */
    private static WebView page(FrameActivity a, String url) {
        Fragment grow = a.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        for (Fragment f : grow.getChildFragmentManager().getFragments()) {
            if (f instanceof TabContentFragment && f.getView() != null
                    && url.equals(shadowOf((WebView) f.getView()).getLastLoadedUrl())) {
                return (WebView) f.getView();
            }
        }
        return null;
    }

    @Test
    public void tabsSetTheHeaderIconThatOpensTheirAddScreen() {
        register("13812345678", "abc123");
        login("13812345678", "abc123");
        FrameActivity a = Robolectric.buildActivity(FrameActivity.class).setup().get();
        a.findViewById(R.id.ll_grow).performClick();
        shadowOf(a.getMainLooper()).idle();
        TabLayout tabs = a.findViewById(R.id.tl_tab);
        ImageView right = a.findViewById(R.id.iv_right);
        String[] titles = {"云相册", "成长记录", "疫苗接种"};
        // null marks the vaccination tab, which has no header icon.
        String[] actions = {"android.intent.action.album", "android.intent.action.growadd", null};
        assertEquals(3, tabs.getTabCount());
        for (int t = 0; t < 3; t++) {
            tabs.getTabAt(t).select();
            shadowOf(a.getMainLooper()).idle();
            assertEquals(titles[t], tabs.getTabAt(t).getText().toString());
            if (actions[t] == null) {
                assertNull(right.getDrawable());
                continue;
            }
            assertEquals(R.drawable.add, shadowOf(right.getDrawable()).getCreatedFromResId());
            right.performClick();
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(actions[t], started.intent.getAction());
            if (t == 1) {
                WebView before = page(a, "https://203.0.113.10/#/growRecord");
                assertNotNull(before);
                // Result code 1 is delivered for the add intent. After idling, the lookup must no
                // longer return the earlier WebView object.
                shadowOf(a).receiveResult(started.intent, 1, null);
                shadowOf(a.getMainLooper()).idle();
                assertNotSame(before, page(a, "https://203.0.113.10/#/growRecord"));
            }
        }
        // The vaccination page exists because its tab was selected in the loop.
        assertNotNull(page(a, "https://203.0.113.10/#/vaccinList"));
        a.findViewById(R.id.ll_home).performClick();
        shadowOf(a.getMainLooper()).idle();
        // After the switch, the activity's fragment manager must hold a single fragment.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
    }
}
