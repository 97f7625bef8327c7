package com.welneria.framework.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Writes preferences to their store at once; a failure is reported on the console.
 */
public class PreferenceFlusher {

    public static void flush(Preferences preferences) {
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
            // Only printed; callers are not told that the preferences were not written.
            e.printStackTrace();
        }
    }
}
