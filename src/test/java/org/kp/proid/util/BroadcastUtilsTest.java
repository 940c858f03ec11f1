/*
 * Checks that BroadcastUtils delivers a package broadcast in priority order. The receiver
 * registered with the higher IntentFilter priority runs first, and when it calls abortBroadcast
 * the lower one never sees the intent.
 */
package org.kp.proid.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.AppConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastUtilsTest {
    /**
     * Both receivers append "name:data" to this shared log in the order they run, so the
     * assertions check delivery order as well as which receivers were reached.
     */
    final List<String> got = new ArrayList<>();

    class Receiver extends BroadcastReceiver {
        final String name;
        final boolean abort;

        Receiver(String name, boolean abort) {
            this.name = name;
            this.abort = abort;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            got.add(name + ":" + intent.getStringExtra("_data"));
            // Only "high" aborts, so the first send is expected to stop at it and never reach
            // "low".
            if (abort) abortBroadcast();
        }
    }

    private IntentFilter filter(int priority) {
        IntentFilter f = new IntentFilter("weiqicn.msg");
        f.setPriority(priority);
        return f;
    }

    @Test
    public void higherPriorityReceiverRunsFirstAndMayStopTheRest() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppConfig.init(ctx, true);
        Receiver low = new Receiver("low", false);
        Receiver high = new Receiver("high", true);
        BroadcastUtils.register(ctx, low, filter(10));
        BroadcastUtils.register(ctx, high, filter(99));

        BroadcastUtils.sendPackageBroadcast(ctx, new Intent("weiqicn.msg").putExtra("_data", "x"));
        // Receivers run on the main looper, so it has to be idled before asserting; otherwise got
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("high:x"), got);

        // With the aborting receiver gone, "low" (priority 10) is the only match and gets "y".
        BroadcastUtils.unregister(ctx, high);
        BroadcastUtils.sendPackageBroadcast(ctx, new Intent("weiqicn.msg").putExtra("_data", "y"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("high:x", "low:y"), got);
    }
}
