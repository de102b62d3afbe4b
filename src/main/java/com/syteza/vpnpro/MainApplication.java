package com.syteza.vpnpro;

import android.content.Context;

import androidx.room.Room;

import com.google.firebase.FirebaseApp;
import com.syteza.vpnpro.advert.AdOpenApp;
import com.syteza.vpnpro.database_for_list.AppDatabase;

import app.permission.AppSetup;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;

public final class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialized first so any later startup work that uses Firebase finds a
        // default app.
        FirebaseApp.initializeApp(this);

        AppSetup logic = AppSetup.INSTANCE;
        Context context = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
        // AppSetup gets the one database instance. Room opens the file lazily, on the first query
        // rather than here.
        logic.setDatabase(
                (AppDatabase) Room
                        .databaseBuilder(context, AppDatabase.class, "pakistanvpn.db")
                        .build()
        );

        String adOpenAppId = getString(R.string.id_ad_app_open);
        Intrinsics.checkNotNullExpressionValue(adOpenAppId, "getString(R.string.id_ad_app_open)");
        // The instance is not kept. Only the constructor's effects are relied on.
        new AdOpenApp(this, adOpenAppId);
    }
}
