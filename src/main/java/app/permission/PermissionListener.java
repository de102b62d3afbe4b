/*
 * Dexter listener that turns a multi-permission report into the caller's callbacks: the granted
 * callback runs only when every permission was granted, otherwise the optional denied callback. A
 * permanent denial also opens the settings dialog, after the callback.
 */
package app.permission;

import android.content.Context;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionListener implements MultiplePermissionsListener {

    final Function0<Unit> isPermissionGranted;
    final Function0<Unit> onPermissionDenied;
    final Context context;

    PermissionListener(
            Function0<Unit> isPermissionGranted,
            Function0<Unit> onPermissionDenied,
            Context context) {
        this.isPermissionGranted = isPermissionGranted;
        this.onPermissionDenied = onPermissionDenied;
        this.context = context;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // A null report is treated as a denial.
        if (report != null && report.areAllPermissionsGranted()) {
            isPermissionGranted.invoke();
        } else {
            if (onPermissionDenied != null) {
                onPermissionDenied.invoke();
            }
        }

        // check for permanent denial of permission
        if (report != null && report.isAnyPermissionPermanentlyDenied()) {
            PermissionHelper.INSTANCE.showPermissionDialog(context);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(
            List<PermissionRequest> list,
            PermissionToken token) {
        if (token != null) {
            // Continues without showing any rationale, and a null token is ignored.
            token.continuePermissionRequest();
        }
    }
}
