package org.kp.proid.widget2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renlenor.play.R;

@RunWith(RobolectricTestRunner.class)
public class BasePreferenceActivityTest {
    public static class Prefs extends BasePreferenceActivity {
        @Override
        public void onSetupPreferences(Bundle savedInstanceState) {
            addPreferencesFromXml(R.xml.system_preferences);
        }
    }

    String changed;

    @Test
    public void listedPreferenceClickIsStoredInDefaultPreferences() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(1);
        activity.setContentView(root);
        Prefs prefs = new Prefs();
        activity.getSupportFragmentManager().beginTransaction().add(1, prefs).commit();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences sp = prefs.getPreferenceManager().getSharedPreferences();
        sp.registerOnSharedPreferenceChangeListener((s, key) -> changed = key);
        ListView list = (ListView) prefs.getView().findViewById(android.R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        CheckBoxPreference mute = (CheckBoxPreference) prefs.findPreferenceByKey("mute");
        assertFalse(mute.isChecked());

        list.performItemClick(null, 0, 0);
        assertTrue(mute.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("mute", false));
        assertEquals("mute", changed);
    }
}
