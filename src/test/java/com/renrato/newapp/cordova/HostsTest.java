/*
 * Starts two Cordova host activities from a bare intent and checks the views they lay out.
 * HomeActivity shows its splash first, then hides it once the main looper's clock moves on,
 * leaving visible the frame that holds the view with id 100. SingleRiskActivity keeps its second
 * frame hidden until the second tab is clicked, and finishes on back but not on another key.
 */
package com.renrato.newapp.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.renrato.newapp.R;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.activity.SingleRiskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Cordova hosts put their web views into their own layouts. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {

    @Test
    public void homeShowsItsPageInItsFrameAfterTheSplash() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("content", "3").putExtra("url_H5", "file:///android_asset/exx/app/index.html");
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
        View frame = a.findViewById(R.id.myframeLayout);
        // assertSame on the parent means the frame itself must be the view's direct parent; a
        // wrapper between them fails the test.
        assertSame(frame, ((View) a.findViewById(100)).getParent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.welcom).getVisibility());
        // idleFor runs every main-looper task due within three seconds of looper time, without
        // real waiting, so the task that hides the splash has run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(View.GONE, a.findViewById(R.id.welcom).getVisibility());
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void singleRiskSecondTabShowsTheSecondWebViewAndOnlyBackLeaves() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SingleRiskActivity.class).putExtra("surl", "about:blank");
        SingleRiskActivity a = Robolectric.buildActivity(SingleRiskActivity.class, i).setup().get();
        View second = a.findViewById(R.id.myframeLayout);
        assertEquals(View.GONE, second.getVisibility());
        // The click swaps the frames: the second becomes VISIBLE and the first, R.id.frameLayout,
        // goes GONE.
        a.findViewById(R.id.tab2).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.frameLayout).getVisibility());

        // Volume up must leave the activity running; only KEYCODE_BACK makes isFinishing true.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
