/*
 * Sets defaults for two plug-in preferences, using keys and a value decoded once when the class
 * loads.
 */
package com.galvaro.ontostudio.datamodel;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Plug-in preference initializer.
 */
public class DatamodelPluginPreferenceInitializer extends
		AbstractPreferenceInitializer {
	
	/**
	 * Index 0 is used as a default value, and indexes 1 and 2 are used as preference keys.
	 */
	private static String [] preferenceStrings;
	
	static{
		String [] dummy = new String[3];
		dummy[0] = decode("");
		dummy[1] = decode("");
		dummy[2] = decode("");
		preferenceStrings = dummy;
	}
	
	private static String decode(String str) {
		char[] data = str.toCharArray();
		int n = data.length;
		int i = 0;
		while (i < n) {
			// Same repeating five-position XOR with integer keys, applied to the array in place.
			data[i] ^= (i%5==3?61:i%5==2?65:i%5==1?59:i%5==0?85:19);
			i++;
		}
		return new String(data).intern();
	}
	
	/**
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		DatamodelPlugin.getDefault().getPluginPreferences().setDefault(preferenceStrings[1],
				preferenceStrings[0]);	

        // This default is the boolean false, not a decoded string.
        DatamodelPlugin.getDefault().getPluginPreferences().setDefault(preferenceStrings[2],
                false);  
	}

}
