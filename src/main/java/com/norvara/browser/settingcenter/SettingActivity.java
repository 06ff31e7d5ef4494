package com.norvara.browser.settingcenter;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.norvara.browser.R;
import com.norvara.browser.manager.SettingsManager;

/**
 * The settings: switches over the keys that SettingsManager reads, and the swipe mode. Opened with
 * ACTION_EMPHASIZE_SLIDING, it asks for the swipe mode at once.
 */
public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    public static final String ACTION_EMPHASIZE_SLIDING = "com.norvara.browser.ACTION_EMPHASIZE_SLIDING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        ListPreference swipe = (ListPreference) findPreference("swipe_mode");
        swipe.setValue(String.valueOf(SettingsManager.getInstance().getSwipeGestureMode()));
        swipe.setOnPreferenceChangeListener(this);
        if (ACTION_EMPHASIZE_SLIDING.equals(getIntent().getAction())) {
            getPreferenceScreen().onItemClick(null, null, swipe.getOrder(), 0);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsManager.getInstance().setSwipeGestureMode(Integer.parseInt((String) newValue));
        return true;
    }
}
