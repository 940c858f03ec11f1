/*
 * Declares a callback that takes a preference screen and the clicked preference, and returns a
 * boolean.
 */
package org.kp.proid.widget2;

import android.preference.Preference;
import android.preference.PreferenceScreen;

interface PreferenceItemListener {
    boolean onPreferenceClick(PreferenceScreen parent, Preference preference);
}
