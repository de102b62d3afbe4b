/*
 * Lists the servers whose vip field is "1" and lets the user pick one. onCreate inflates the
 * layout and calls setupRecyclerView, which filters the server list shared through
 * UIActivity.stateAccessor and binds it to a vertical ServerListAdapter. That adapter reports taps
 * back through onServerSelected. A pick is written to the shared state and to ServerStorage, and
 * then the activity closes with RESULT_OK. Back closes without a pick but resets the same two
 * flags that a pick sets.
 */
package com.syteza.vpnpro.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.server.ServerListAdapter;

import com.syteza.vpnpro.R;
import com.syteza.vpnpro.model.ServerModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import storage.ServerStorage;

public final class ProServerActivity extends AppCompatActivity implements ServerListAdapter.OnServerClickListener {

    private RecyclerView recyclerView;
    private ArrayList<ServerModel> servers;
    private ServerListAdapter adapter;
    /**
     * This flag is cleared on the first pick, so taps that arrive before finish takes effect are
     * ignored. Nothing sets it back within this instance.
     */
    private boolean canSelect = true;

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycle_view);
        servers = loadProServers();
        // The loader below always returns a list, so this check passes. An empty list just gives
        // an empty RecyclerView.
        Intrinsics.checkNotNull(servers);

        adapter = new ServerListAdapter(
                servers,
                this,
                this
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Keeps servers whose getVip() equals "1", in list order. Throws if the shared server list is
     * unset, and may return an empty list.
     */
    private ArrayList<ServerModel> loadProServers() {

        String tarvalue = "1";

        ArrayList<ServerModel> picked = new ArrayList<>();

        ArrayList<ServerModel> access = UIActivity.stateAccessor.getServerListAccess();
        Intrinsics.checkNotNull(access);
        for (ServerModel server : access) {
            // The match is case-sensitive and null-safe. A server whose vip is null or any other
            // text, such as "01", is skipped.
            if (StringsKt.equals(server.getVip(), tarvalue, false)) {
                picked.add(server);
                Log.e("BaseActivity_Tag" , "  added "+server.getCountry_name());
            }
        }
        return picked;
    }

    @Override
    public void onServerSelected(ServerModel model) {
        Intrinsics.checkNotNullParameter(model, "model");
        if (!canSelect) { return;}
        canSelect = false;
        UIActivity.stateAccessor.setServerSelectionEnabledAccess(true);
        UIActivity.stateAccessor.setSelectedServerAccess(model);

        // Records the pick through ServerStorage as well as in the in-memory shared state set just
        // above.
        new ServerStorage(getApplicationContext()).saveSelectedServer(model);

        UIActivity.stateAccessor.setDefaultCountryAccess(false);
        UIActivity.stateAccessor.setConnectionStateAccess(2);

        setResult(RESULT_OK);
        finish();
    }



    @Override
    protected void attachBaseContext(Context newContext) {
        Resources resources = newContext != null ? newContext.getResources() : null;
        Configuration newConfig = new Configuration(resources != null ? resources.getConfiguration() : null);
        // A fontScale of 1.0 keeps text at its layout size whatever the system font-size setting
        // is. On Android 7.0 and later, the stable device density also replaces any display-size
        // change.
        newConfig.fontScale = 1.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newConfig.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        // This is applied before super.attachBaseContext, because applyOverrideConfiguration
        // throws once the activity's resources have been created.
        applyOverrideConfiguration(newConfig);
        super.attachBaseContext(newContext);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity with no result set, so the caller sees RESULT_CANCELED. The
        // selected server is left as it was.
        super.onBackPressed();
        UIActivity.stateAccessor.setDefaultCountryAccess(false);
        UIActivity.stateAccessor.setServerSelectionEnabledAccess(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_server_activity);
        setupRecyclerView();
    }
}
