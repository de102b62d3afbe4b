/*
 * Lists the servers of one tier, chosen by the "isVIP" intent extra, and lets the user pick one.
 * onCreate reads the extra and then calls setupRecyclerView. That method turns the extra into a
 * tier name, filters the server list shared through UIActivity.stateAccessor, and binds the result
 * to a vertical UriServerListAdapter. Taps return through onServerSelected to selectServer, which
 * writes the pick to the shared state and ServerStorage and closes with RESULT_OK. Back closes
 * with no pick and resets two of those flags.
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

import app.ui.server.UriServerListAdapter;

import com.syteza.vpnpro.R;
import com.syteza.vpnpro.model.ServerModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import storage.ServerStorage;

public final class VipServerActivity extends AppCompatActivity implements UriServerListAdapter.OnUriServerClickListener {

    private RecyclerView recyclerView;
    private ArrayList<ServerModel> servers;
    private UriServerListAdapter adapter;
    /**
     * This field is set from the intent in onCreate and read only by setupRecyclerView to choose
     * the tier.
     */
    private boolean isVip =false;
    /**
     * This flag is cleared on the first pick, so later taps are ignored until the activity is
     * gone.
     */
    private boolean canSelect = true;

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycle_view);
        servers = loadServersByTier(isVip ? "FREE": "VIP");
        if (servers == null) { return;}

        adapter = new UriServerListAdapter(
                servers,
                this,
                this
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps a tier name to a vip code. "FREE" keeps servers whose vip is "0", and "VIP" keeps those
     * whose vip is "00". Any other name gives an empty list. Both branches throw if the shared
     * server list is unset.
     */
    private ArrayList<ServerModel> loadServersByTier(String tier) {
        ArrayList<ServerModel> servers = new ArrayList<>();
        // areEqual is null-safe equality, so a null tier falls through both branches and returns
        // the empty list.
        if (Intrinsics.areEqual(tier, "FREE")) {
            String tarvalue = "0";
            ArrayList<ServerModel> access = UIActivity.stateAccessor.getServerListAccess();
            Intrinsics.checkNotNull(access);
            for (ServerModel server : access) {
                // The match is exact and case-sensitive. "0" and "00" are different strings, so no
                // server lands in both tiers.
                if (StringsKt.equals(server.getVip(), tarvalue, false)) {
                    servers.add(server);
                    Log.e("VipServerActivity_Tag" , "  added "+server.getCountry_name());
                }
            }

        } else if (Intrinsics.areEqual(tier, "VIP")) {
            String tarvalue = "00";  // 00 = vip
            ArrayList<ServerModel> access = UIActivity.stateAccessor.getServerListAccess();
            Intrinsics.checkNotNull(access);
            for (ServerModel server : access) {
                if (StringsKt.equals(server.getVip(), tarvalue, false)) {
                    servers.add(server);
                    Log.e("VipServerActivity_Tag" , "  added "+server.getCountry_name());
                }
            }
        }
        return servers;
    }

    private void selectServer(ServerModel model) {
        if (!canSelect) { return;}
        // Clearing the flag first means a second tap that arrives before finish takes effect
        // returns at the check above.
        canSelect = false;
        UIActivity.stateAccessor.setServerSelectionEnabledAccess(true);
        UIActivity.stateAccessor.setSelectedServerAccess(model);

        new ServerStorage(getApplicationContext()).saveSelectedServer(model);

        UIActivity.stateAccessor.setDefaultCountryAccess(false);
        UIActivity.stateAccessor.setConnectionStateAccess(2);
        // The caller sees RESULT_OK only after a pick. Back yields RESULT_CANCELED.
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
        // stable device density replaces any display-size change.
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
        // super finishes the activity with no result. The selected server and connection state
        // stay as they were.
        super.onBackPressed();
        UIActivity.stateAccessor.setDefaultCountryAccess(false);
        UIActivity.stateAccessor.setServerSelectionEnabledAccess(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_server_activity);

        // The extra is read before setupRecyclerView, which picks the tier from it. A missing
        // extra reads as false.
        isVip = getIntent().getBooleanExtra("isVIP", false);

        setupRecyclerView();
    }
}
