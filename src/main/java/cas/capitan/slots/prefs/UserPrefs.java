/*
 * Keeps the player's token, balance, play count and name in one JSON object, saved as a string
 * under the key "Preferences" in the default shared preferences. The first instance constructed
 * becomes the singleton returned by getInstance, which is null until then. load must run before
 * any getter or setter, because it creates both the preferences handle and the JSON object. Each
 * setter updates the object and writes the whole JSON back.
 */
package cas.capitan.slots.prefs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPrefs extends ContextWrapper {

    private static UserPrefs instance = null;

    private SharedPreferences prefs;
    private Context context = null;
    private JSONObject data = null;

    public UserPrefs(Context c) {
        super(c);
        context = c;
        // Later constructions do not replace the stored instance, so getInstance keeps returning
        // the first one.
        if (instance == null) instance = this;
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    private void save() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Preferences", data.toString());

        // apply writes asynchronously, so this returns before the data reaches disk.
        editor.apply();
    }

    public void load() throws JSONException {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String dataStr = prefs.getString("Preferences",null);

        if (dataStr != null) {
            data = new JSONObject(dataStr);
        } else {
            // On first run the balance starts at 100000 under "saldo" and the count at 1. In
            // org.json, putting null removes a key, so token and name stay absent until they are
            // set.
            data =  new JSONObject();
            data.put("token",null);
            data.put("saldo",100000);
            data.put("count",1);
            data.put("name",null);
        }
    }

    public void setCount(int count) {
        try {
            data.put("count",count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }

    public void setBalance(long balance) {
        try {
            data.put("saldo",balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }

    public void setToken(String token) {
        try {
            data.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }

    public void setName(String name) {
        try {
            data.put("name",name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }

    public String getToken() {
        String result = null;
        try {
            // A missing key, as on first run, makes getString throw; the exception is printed and
            // null is returned.
            result = data.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getBalance() {
        // This fallback matches the default written by load, so a missing or non-numeric "saldo"
        // still yields 100000.
        long result = 100000;
        try {
            result = data.getLong("saldo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getCount() {
        int result = 1;
        try {
            result = data.getInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public String getName() {
        String result = null;
        try {
            result = data.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
