/*
 * Saves lists as JSON array text under their key and loads them back as strings, so saved numbers
 * come back as their text. All calls use the application's default preferences.
 */
package utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.raltero.musicanortenagratis.application.ApplicationManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/* The app's list and string store, in the default SharedPreferences of the application. */
public final class PrefsStore {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationManager.instance);
    }

    /* The list saved under key, or a new empty list when there is none. */
    public static ArrayList loadList(String key) {
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A parse error is printed and the items read before it are returned; the list is
            // empty when the stored text is not an array.
            e.printStackTrace();
        }
        return list;
    }

    public static void saveList(String key, ArrayList list) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs().edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
