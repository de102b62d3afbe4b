/*
 * Confirmation screen shown on the way out. The yes button flags the VPN connection to stop and
 * then finishes this task's activities. The no button only closes this screen.
 */
package com.syteza.vpnpro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syteza.vpnpro.R;

import vpn.VpnConnectionManager;

public final class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.exit_activity);
        TextView yesButton = findViewById(R.id.tv_yes_btn_exit_act);
        TextView noButton = findViewById(R.id.tv_no_btn_exit_act);

        // The null checks let the layout leave out either button without a crash. A missing button
        // simply gets no listener.
        if (yesButton != null) {
            yesButton.setOnClickListener(v -> closeAllOnClick(this, v));
        }
        if (noButton != null) {
            noButton.setOnClickListener(v -> goBackOnClick(this, v));
        }
    }

    @Override
    public void onBackPressed() {
        // The "no" button also reaches this through onBackPressed: the user stays, so no stop is
        // requested.
        finish();
    }

    private static final void closeAllOnClick(ExitActivity activity, View view) {
        // Flags the VPN connection to stop before closing.
        VpnConnectionManager.state.setStopRequested(true);
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity. The stop flag is set just before that.
        activity.finishAffinity();
    }

    private static final void goBackOnClick(ExitActivity activity, View view) {
        activity.onBackPressed();
    }
}
