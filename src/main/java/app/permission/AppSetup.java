/*
 * Singleton that keeps the app-wide AppDatabase in a static field and asks for the notification
 * permission where the platform needs it. setDatabase must run before getDatabase, which otherwise
 * throws.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.syteza.vpnpro.database_for_list.AppDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AppSetup {

    public static AppDatabase database;

    // Singleton instance creation
    public static final AppSetup INSTANCE = new AppSetup();

    private AppSetup() {
        // Private constructor to enforce singleton pattern
    }

    public final AppDatabase getDatabase() {
        // Getter for 'database'
        if (database == null) {
            // Throws Kotlin's UninitializedPropertyAccessException naming the database property.
            Intrinsics.throwUninitializedPropertyAccessException("database");
        }
        return database;
    }

    public final boolean isPermissionRequired() {
        // Always false, whatever the API level or grant state.
        return false;
    }

    // Function to request notification permission
    public final void requestNotificationPermission(Activity activity, Function0<Unit> callback) {
        // Checks if the Android version is 33 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The callback runs only on a full grant; the denied callback is null, so nothing runs
            // on denial.
            PermissionHelper.INSTANCE.requestPermissions(
                    activity,
                    new String[] { Manifest.permission.POST_NOTIFICATIONS },
                    new CallbackInvoker(callback),
                    null
            );
        } else {
            // Older versions have no runtime notification permission, so the callback runs at
            // once.
            callback.invoke();
        }
    }

    public final void setDatabase(AppDatabase database) {
        // Setter for 'database'
        AppSetup.database = database;
    }
}
