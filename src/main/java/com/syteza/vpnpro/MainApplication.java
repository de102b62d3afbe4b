/*
 * Sets up process-wide services once, before any activity is created: Firebase, then a Room
 * database stored in "pakistanvpn.db" and handed to the shared AppSetup object, then an AdOpenApp
 * built from this application and the app-open ad id in string resources.
 */
package com.syteza.vpnpro;

import androidx.room.Room;

import com.google.firebase.FirebaseApp;
import com.syteza.vpnpro.advert.AdOpenApp;
import com.syteza.vpnpro.database_for_list.AppDatabase;

import app.permission.AppSetup;

import android.app.Application;

public final class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);

        AppSetup.INSTANCE.setDatabase(
                Room
                        .databaseBuilder(getApplicationContext(), AppDatabase.class, "pakistanvpn.db")
                        .build()
        );

        new AdOpenApp(this, getString(R.string.id_ad_app_open));
    }
}
