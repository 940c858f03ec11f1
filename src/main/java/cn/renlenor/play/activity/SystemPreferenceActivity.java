/*
 * Builds the system settings screen from XML and, when a countdown preference exists, fills in its
 * summary through SystemActivity.
 */
package cn.renlenor.play.activity;

import android.os.Bundle;
import android.preference.Preference;

import cn.renlenor.play.R;
import org.kp.proid.widget2.BasePreferenceActivity;

public class SystemPreferenceActivity extends BasePreferenceActivity {

  @Override
  public void onSetupPreferences(Bundle savedInstanceState) {
    super.onSetupPreferences(savedInstanceState);
    addPreferencesFromXml(R.xml.system_preferences);

    Preference customPref = findPreferenceByKey("countdown");
    // The key may be absent from the XML, and in that case the summary step is skipped.
    if (customPref != null) {
      SystemActivity.showCountdownSummary(customPref);
    }
  }
}
