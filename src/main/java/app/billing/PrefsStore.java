/*
 * Wraps the app's default SharedPreferences to store boolean flags; separate instances built from
 * any Context share the same stored values.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {

    SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // throws NullPointerException for a null key
    private void checkNotNull(String key){
        key.getClass();
    }

    public boolean readBoolean(String key) {
        // A key never written reads as false.
        return prefs.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        checkNotNull(key);
        // apply() commits in memory at once and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

}
