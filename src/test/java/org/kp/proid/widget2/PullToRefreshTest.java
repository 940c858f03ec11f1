/*
 * Simulates a pull gesture on a ListView with PullToRefresh attached and follows its state, header
 * offset and loading flag. The header starts hidden at minus its own height. A move far below the
 * down point gives state 2, and releasing there triggers one onRefresh and state 3. finishRefresh
 * then returns the state to 1 and hides the header again.
 */
package org.kp.proid.widget2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    /**
     * A field rather than a local, so the anonymous callback can increment it.
     */
    int refreshes;

    private void touch(ListView list, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; x is fixed at 10 and only y varies between
        // events.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    @Test
    public void pullPastHalfTheHeaderRefreshesThenHidesTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        PullToRefresh p = new PullToRefresh();
        p.attach(list);
        p.setListener(new RefreshCallback() {
            public void onRefresh() { refreshes++; }
            public void onLoadMore() { }
        });
        int height = p.header.headerHeight;
        assertTrue(height > 0);
        assertEquals(-height, p.header.offset);

        touch(list, MotionEvent.ACTION_DOWN, 0);
        // The move ends at 40 plus twice the header height, e.g. 160 for a 60-pixel header, well
        // beyond half the header.
        touch(list, MotionEvent.ACTION_MOVE, 40 + height * 2);
        assertEquals(2, p.state);
        touch(list, MotionEvent.ACTION_UP, 40 + height * 2);
        // Advances the main looper's clock two seconds so delayed work posted on release, such as
        // the refresh callback, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, refreshes);
        assertEquals(3, p.state);
        assertTrue(p.loading.get());

        p.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, p.state);
        assertFalse(p.loading.get());
        // An offset at or below minus the height means the header is back out of view.
        assertTrue(p.header.offset <= -height);
        assertTrue(p.header.lastUpdateText.getText().toString().startsWith("上次更新于"));
    }
}
