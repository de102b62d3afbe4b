/*
 * Lists the servers whose vip field is "2" and lets the user pick one. onCreate inflates the
 * layout and calls setupRecyclerView, which filters the server list shared through
 * UIActivity.stateAccessor and binds it to a vertical ProServerListAdapter. Taps come back through
 * onServerSelected, which checks the model and hands it to selectServer. selectServer updates the
 * shared state and ServerStorage, returns RESULT_OK and closes. Back closes with no pick and
 * resets two of the same flags.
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

import app.ui.server.ProServerListAdapter;

import com.syteza.vpnpro.R;
import com.syteza.vpnpro.model.ServerModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import storage.ServerStorage;

public final class TopServerActivity extends AppCompatActivity implements ProServerListAdapter.OnProServerClickListener {

    private RecyclerView recyclerView;
    private ArrayList<ServerModel> servers;
    private ProServerListAdapter adapter;
    /**
     * This flag is cleared by the first call to selectServer, so repeated taps before the activity
     * goes away change nothing. It is never set back.
     */
    private boolean canSelect = true;

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycle_view);
        servers = loadTopServers();
        if (servers == null) { return;}
        adapter = new ProServerListAdapter(
                servers,
                this,
                this
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps servers whose getVip() equals "2". Throws if the shared server list is unset.
     */
    private ArrayList<ServerModel> loadTopServers() {

        String tarvalue = "2";

        ArrayList<ServerModel> picked = new ArrayList<>();

        ArrayList<ServerModel> access = UIActivity.stateAccessor.getServerListAccess();
        Intrinsics.checkNotNull(access);
        for (ServerModel server : access) {
            // The match is case-sensitive and null-safe. Only an exact "2" is kept, so "02" or a
            // null vip is skipped. The shared list's order is preserved.
            if (StringsKt.equals(server.getVip(), tarvalue, false)) {
                picked.add(server);
                Log.e("TopServerActivity_Tag" , "  added "+server.getCountry_name());
            }
        }
        return picked;
    }

    private void selectServer(ServerModel model) {
        if (!canSelect) { return;}
        canSelect = false;
        // Selection is re-enabled and the default-country flag is cleared, the same two flags
        // onBackPressed resets. A pick also sets the server and the connection state.
        UIActivity.stateAccessor.setServerSelectionEnabledAccess(true);
        UIActivity.stateAccessor.setSelectedServerAccess(model);

        // Records the pick through ServerStorage as well as in the in-memory shared state.
        new ServerStorage(getApplicationContext()).saveSelectedServer(model);

        UIActivity.stateAccessor.setDefaultCountryAccess(false);
        UIActivity.stateAccessor.setConnectionStateAccess(2);
        // The caller receives RESULT_OK only on this path. Leaving with Back yields
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onServerSelected(ServerModel model) {
        // A null model is rejected with an exception before any shared state changes.
        Intrinsics.checkNotNullParameter(model, "model");
        selectServer(model);
    }

    @Override
    protected void attachBaseContext(Context newContext) {
        Resources resources = newContext != null ? newContext.getResources() : null;
        Configuration newConfig = new Configuration(resources != null ? resources.getConfiguration() : null);
        // A fontScale of 1.0 ignores the system font-size setting. On Android 7.0 and later, the
        // stable device density also replaces any display-size change.
        newConfig.fontScale = 1.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newConfig.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        // This must come before super.attachBaseContext, because applyOverrideConfiguration throws
        // once resources have been created.
        applyOverrideConfiguration(newConfig);
        super.attachBaseContext(newContext);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity with no result set. The selected server and connection state
        // stay as they were.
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
