/*
 * Starts MainActivity and checks the welcome screen. It checks the status bar color, a banner
 * whose pages switch visibility every two seconds of looper time and stop once the activity is
 * stopped, and two buttons. The buttons must not overlap, must have equal heights, and must start
 * the login and register actions. The second test only builds each other activity through setup
 * and expects no failure.
 */
package com.app.grlh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.app.grlh.activity.CodeLoginActivity;
import com.app.grlh.activity.FrameActivity;
import com.app.grlh.activity.LoginActivity;
import com.app.grlh.activity.MainActivity;
import com.app.grlh.activity.MyLoginActivity;
import com.app.grlh.activity.PasswordResetActivity;
import com.app.grlh.activity.R;
import com.app.grlh.activity.RegisterActivity;
import com.app.grlh.activity.RegisterFinishActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Launches the app as its launcher does: the welcome screen and its banner. */
public class StartTest extends AppTestBase {

    @Test
    public void welcomeShowsTurningBannerAndOpensLoginAndRegister() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(0xffd21827, activity.getWindow().getStatusBarColor());
        Banner banner = activity.findViewById(R.id.banner);
        // The banner's layout height must equal the display width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getLayoutParams().height);
        // The first page's image arrives later, so the test polls until it has a drawable.
        await(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, banner.getChildAt(1).getVisibility());
        // idleFor advances the looper clock by two seconds and runs delayed posts that fall due.
        // The visible page must move from child 0 to child 1.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, banner.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        // After stop, another two seconds must leave child 1 visible, so the banner stops turning
        // along with the activity.
        controller.stop();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());

        // onScreen reads laid-out positions, so both buttons must already have sizes after setup.
        assertApart(activity, R.id.login, R.id.reg);
        assertEquals(onScreen(activity, R.id.login).height(), onScreen(activity, R.id.reg).height());
        activity.findViewById(R.id.login).performClick();
        assertEquals("android.intent.action.loginByPwdAction", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.reg).performClick();
        assertEquals("android.intent.action.register", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void everyActivityStarts() {
        Class<?>[] all = {LoginActivity.class, MyLoginActivity.class, CodeLoginActivity.class, RegisterActivity.class,
                RegisterFinishActivity.class, PasswordResetActivity.class, FrameActivity.class};
        for (Class<?> c : all) {
            // setup runs create, start, postCreate, resume and visible in turn. An exception in
            // any of them fails the test.
            assertNotNull(Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().get());
        }
    }
}
