package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syteza.vpnpro.model.ServerModel;

/**
 * Keeps the server the user picked, as JSON in the app's preferences, across restarts.
 */
public final class ServerStorage {

    private static final String KEY_SELECTED = "selected_server";

    private final SharedPreferences prefs;

    public ServerStorage(Context context) {
        this.prefs = context.getSharedPreferences("server_storage", Context.MODE_PRIVATE);
    }

    public void saveSelectedServer(ServerModel model) {
        prefs.edit().putString(KEY_SELECTED, new Gson().toJson(model)).apply();
    }

    /**
     * Null until a server has been picked.
     */
    public ServerModel getSelectedServer() {
        String json = prefs.getString(KEY_SELECTED, null);
        return json == null ? null : new Gson().fromJson(json, ServerModel.class);
    }
}
