/*
 * Saves and reads the best score as a float in the libGDX preferences store named settings.dat.
 */
package ua.selvevel.helicopter.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Preference {
	private final String pref_file = "settings.dat";
	private final String pref_max_score = "pref_max_score";
	
	public Preference setMaxScorePreferences(float score){
		Preferences preferences = Gdx.app.getPreferences(pref_file);
		preferences.putFloat(pref_max_score, score);
		preferences.flush();
		return this;
	}
	
	public float getMaxScorePreferences(){
		Preferences preferences = Gdx.app.getPreferences(pref_file);
		// With nothing saved, this returns Float.MIN_VALUE, the smallest positive float, not a
		// negative number.
		return preferences.getFloat(pref_max_score, Float.MIN_VALUE);	
	}

}
