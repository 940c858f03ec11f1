package org.kp.proid.widget2;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.widget.KFlowLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    int created;
    int shown;

    class Overlay extends PopupOverlay {
        Overlay(View parent) {
            super(parent, Boolean.TRUE);
        }

        @Override
        protected void showResult() {
            created++;
            setPopupContent(new TextView(activity));
        }

        @Override
        protected void onPreShow() {
            shown++;
        }
    }

    @Test
    public void contentIsBuiltOnceAndEachShowPrepares() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Overlay overlay = new Overlay(root);
        overlay.start();
        assertTrue(overlay.isShowing());
        assertTrue((Boolean) overlay.param);
        overlay.hidePopup();
        assertFalse(overlay.isShowing());
        overlay.showPopup();
        assertTrue(overlay.isShowing());
        assertEquals(1, created);
        assertEquals(2, shown);

        AnchoredPopup menu = new AnchoredPopup(root) {
            @Override
            protected void onCreateContent() {
                setContentView(new TextView(activity));
            }
        };
        menu.show();
        assertTrue(menu.isShowing());
        assertTrue(menu.dismiss());
        assertFalse(menu.isShowing());
    }

    @Test
    public void flowLayoutWrapsChildrenIntoRows() {
        KFlowLayout flow = new KFlowLayout(activity, null);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(activity), new ViewGroup.LayoutParams(100, 30));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 250, flow.getMeasuredHeight());
        assertEquals(60, flow.getMeasuredHeight());
        assertEquals(100, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(30, flow.getChildAt(2).getTop());
    }
}
