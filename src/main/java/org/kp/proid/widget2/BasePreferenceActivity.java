/*
 * Hosts android.preference items in a support Fragment. onCreate builds a PreferenceManager and
 * then calls onSetupPreferences, where subclasses inflate XML through addPreferencesFromXml. The
 * resulting screen is bound to the layout's android.R.id.list only once both the screen and the
 * view exist. Either can come first, so both addPreferencesFromXml and onViewCreated call
 * bindPreferences, which does nothing until both are present.
 */
package org.kp.proid.widget2;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.kp.R;

/**
 * Fragment showing android.preference items, stored in the default shared preferences.
 * Subclasses add their items in onSetupPreferences.
 */
public class BasePreferenceActivity extends Fragment {
    /**
     * Set in onCreate, so it is null until then, and getPreferenceManager returns it as it is.
     */
    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hidden constructor; the manager uses the default shared preferences
        preferenceManager = new PreferenceManager(getActivity(), 100);
        // This runs before onCreateView, so preferences added here cannot be bound yet;
        // onViewCreated binds them later.
        onSetupPreferences(savedInstanceState);
    }

    public void onSetupPreferences(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preference_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPreferences();
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public void addPreferencesFromXml(int xmlRes) {
        // Passing the current screen as the root makes repeated calls add to one screen; the first
        // call, with a null root, creates it.
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), xmlRes, preferenceScreen);
        bindPreferences();
    }

    public Preference findPreferenceByKey(CharSequence key) {
        // Null until some XML has been added.
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    private void bindPreferences() {
        if (preferenceScreen != null && getView() != null) {
            preferenceScreen.bind((ListView) getView().findViewById(android.R.id.list));
        }
    }
}
