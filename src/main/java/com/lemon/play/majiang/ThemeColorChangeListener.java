/*
 * Keeps the background preference's summary in step with the chosen value. The values "0" through
 * "6" each map to a fixed color label that becomes the summary; any other value leaves the summary
 * as it was.
 */
package com.lemon.play.majiang;

import android.preference.Preference;

class ThemeColorChangeListener implements Preference.OnPreferenceChangeListener {
    final Settings settings;

    ThemeColorChangeListener(final Settings owner) {
        this.settings = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A ListPreference delivers its new value as a String, so this cast holds for the
        // preference this listener is attached to.
        String value = (String)newValue;        	
        if (value.equals("0")) {
        	settings.bgIndexPref.setSummary("蓝布");
        } else if (value.equals("1")) {
        	settings.bgIndexPref.setSummary("树叶绿");
        } else if (value.equals("2")) {
        	settings.bgIndexPref.setSummary("淡绿");
        } else if (value.equals("3")) {
        	settings.bgIndexPref.setSummary("天蓝");
        } else if (value.equals("4")) {
        	settings.bgIndexPref.setSummary("淡蓝");
        } else if (value.equals("5")) {
        	settings.bgIndexPref.setSummary("唯美绿");
        } else if (value.equals("6")) {
        	settings.bgIndexPref.setSummary("唯美紫");
        }        	
        // Returns true even when no label matched, so the new value is still stored.
        return true;
    }
}
