/*
 * Preference screen for the game options. It loads the options layout and shows the background
 * choice's current entry as its summary. When MainUI.instance exists, it also copies the voice
 * flag and the four seat values from gameConfig into the screen. Each seat summary reads use_boy
 * for value 1 and use_girl otherwise, both on load and when the user changes a seat. Changes to
 * the background choice go to ThemeColorChangeListener instead.
 */
package com.lemon.play.majiang;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import net.uuapps.play.majiang.R;

public class Settings extends PreferenceActivity implements  Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

	/**
	 * Seat lists for the four directions; down, right, up and left correspond to directions[0]
	 * through directions[3].
	 */
	ListPreference leftPref, upPref, rightPref, downPref, bgIndexPref;
	CheckBoxPreference voicePref;
    String keyVoice, keyUp, keyDown, keyLeft, keyRight;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.options);
		
		// These keys must match those in the options resource, or findPreference returns null and
		// the calls on these fields below fail.
		keyVoice = "key_options_voice";
		keyUp = "key_options_up";
		keyDown = "key_options_down";
		keyLeft = "key_options_left";
		keyRight = "key_options_right";
		
		voicePref = (CheckBoxPreference)findPreference(keyVoice);
		downPref = (ListPreference)findPreference(keyDown);
		rightPref = (ListPreference)findPreference(keyRight);
		upPref = (ListPreference)findPreference(keyUp);
		leftPref = (ListPreference)findPreference(keyLeft);

		bgIndexPref = (ListPreference)findPreference("iBgIndex");
		
		bgIndexPref.setSummary(bgIndexPref.getEntry());
		
	    // Without a running MainUI, gameConfig is not read and the seat summaries are not set
	    // here.
	    if (MainUI.instance != null)
	    {
	    	voicePref.setChecked(MainUI.instance.gameConfig.voiceEnabled == 1);
	    	downPref.setValue(Integer.toString(MainUI.instance.gameConfig.directions[0]));
	    	rightPref.setValue(Integer.toString(MainUI.instance.gameConfig.directions[1]));
	    	upPref.setValue(Integer.toString(MainUI.instance.gameConfig.directions[2]));
	    	leftPref.setValue(Integer.toString(MainUI.instance.gameConfig.directions[3]));	
	    	
	        // For example, directions[2] equal to 1 gives the up list the use_boy summary; 0 or
	        // any other number gives use_girl.
	        int desc;
	        if (1 == MainUI.instance.gameConfig.directions[0]) 
	        	desc = R.string.use_boy;
	        else
	        	desc = R.string.use_girl;
	        downPref.setSummary(desc);

	        if (1 == MainUI.instance.gameConfig.directions[1]) 
	        	desc = R.string.use_boy;
	        else
	        	desc = R.string.use_girl;
	        rightPref.setSummary(desc);

	        if (1 == MainUI.instance.gameConfig.directions[2]) 
	        	desc = R.string.use_boy;
	        else
	        	desc = R.string.use_girl;
	        upPref.setSummary(desc);

	        if (1 == MainUI.instance.gameConfig.directions[3]) 
	        	desc = R.string.use_boy;
	        else
	        	desc = R.string.use_girl;
	        leftPref.setSummary(desc);
	    }

		// No change listener is registered on the voice checkbox here, so its key does not reach
		// onPreferenceChange from this screen.
		downPref.setOnPreferenceChangeListener(this);
		rightPref.setOnPreferenceChangeListener(this);
		upPref.setOnPreferenceChangeListener(this);
		leftPref.setOnPreferenceChangeListener(this);
		bgIndexPref.setOnPreferenceChangeListener(new ThemeColorChangeListener(this));
	}

	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		// The voice key is skipped, and a key matching none of the four seat keys also falls
		// through with no summary change.
		if (!preference.getKey().equals(keyVoice)) {
			
			if (preference.getKey().equals(keyDown)) {
				// compareTo(...) == 0 is a plain string equality test, so only the exact value "1"
				// selects use_boy.
				if (newValue.toString().compareTo("1") == 0)
					downPref.setSummary(R.string.use_boy);
				else
					downPref.setSummary(R.string.use_girl);
			}
			else if (preference.getKey().equals(keyRight)) {
				if (newValue.toString().compareTo("1") == 0)
					rightPref.setSummary(R.string.use_boy);
				else
					rightPref.setSummary(R.string.use_girl);
			}
			else if (preference.getKey().equals(keyUp)) {
				if (newValue.toString().compareTo("1") == 0)
					upPref.setSummary(R.string.use_boy);
				else
					upPref.setSummary(R.string.use_girl);
			}
			else if(preference.getKey().equals(keyLeft)) {
				if (newValue.toString().compareTo("1") == 0)
					leftPref.setSummary(R.string.use_boy);
				else
					leftPref.setSummary(R.string.use_girl);
			}
		} 
		// Returning true on every path lets each new value be saved.
		return true;
	}

	/**
	 * Clicks are accepted and ignored; onCreate does not register this listener on any preference.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		return true;
	}

}
