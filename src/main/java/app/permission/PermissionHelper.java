/*
 * Runs permission requests through Dexter and, when a permission is permanently denied, offers a
 * dialog leading to the app's system settings page. requestPermissions hands both callbacks and
 * the context to a PermissionListener, which calls showPermissionDialog back on this singleton;
 * Dexter errors are only logged.
 */
package app.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.DexterError;
import com.syteza.vpnpro.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionHelper {

    public static final PermissionHelper INSTANCE = new PermissionHelper();

    private PermissionHelper() {
    }

    public final void requestPermissions(
            Context context,
            String[] permissionArray,
            Function0<Unit> isPermissionGranted,
            Function0<Unit> onPermissionDenied) {

        // Results reach the caller through the PermissionListener callbacks, not a return value,
        // and the denied callback may be null.
        Dexter.withContext(context)
                .withPermissions(permissionArray)
                .withListener(
                        new PermissionListener(isPermissionGranted,
                                onPermissionDenied, context))
                .withErrorListener(PermissionHelper::logPermissionError)
                .check();
    }


    private static void logPermissionError(DexterError error) {
        // Logged at debug level under the tag TAG, and neither callback runs on this path.
        Log.d("TAG", "checkPermission: " + error.name());
    }

    private void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    final void showPermissionDialog(Context context) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.need_permission));
        builder.setMessage(context.getString(R.string.app_need_permission));
        builder.setPositiveButton(context.getString(R.string.setting_text),
                (dialog, which) -> onSettingsClicked(context,
                        dialog, which));
        // Unlike the other labels this one is a fixed string, not a resource.
        builder.setNegativeButton("Cancel", (dialog, which) -> onCancelClicked(dialog, which));
        builder.show();
    }

    private static void onSettingsClicked(Context context, DialogInterface dialog, int which) {
        // Closes the dialog before launching settings.
        dialog.cancel();
        INSTANCE.openAppSettings(context);
    }


    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
