/*
 * Splash screen that fills a progress bar up to 30 and then swaps it for a start button. onCreate
 * starts a worker thread running runProgressLoop. That loop raises the shared progress field and
 * posts updateProgressBar to the main-thread handler. Once the field reads 30, the bar and the
 * loading text are hidden and the button is shown. Tapping the button opens UIActivity and
 * finishes this screen, so Back does not return here.
 */
package com.syteza.vpnpro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syteza.vpnpro.R;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView loadingText;
    private Button startButton;
    private ProgressBar progressBar;

    /**
     * The activity is constructed on the main thread, so myLooper gives the main looper. Posted
     * updates therefore run on the thread that may touch views.
     */
    private final Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper()));

    private int progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        loadingText = findViewById(R.id.loading);

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(this);

        progressBar = findViewById(R.id.pBar);

        // The worker thread is not kept or stopped. It runs until the loop ends, even if the
        // activity finishes first.
        new Thread(() -> runProgressLoop(this)).start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase != null ? newBase.getResources() : null;
        Configuration configuration = new Configuration(resources != null ? resources.getConfiguration() : null);
        configuration.fontScale = 1.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (v.getId() == R.id.start) {
            openMainScreen();
        }
    }

    private void openMainScreen() {
        startActivity(new Intent(this, UIActivity.class));
        finish();
    }

    // Runs on a worker thread and posts each progress step to the main thread.
    private static final void runProgressLoop(StartActivity activity) {
        activity.progress = activity.progressBar.getProgress();

        // Starting from 0, the loop takes 30 steps of 100 ms each, about 3 s in all. A bar already
        // at 30 or more runs no steps, so nothing is posted.
        while (activity.progress < 30) {
            activity.progress += 1;
            activity.handler.post(() -> updateProgressBar(activity));
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
    }

    private static final void updateProgressBar(StartActivity activity) {
        // The field is read when the post runs, not when it was queued. A late post can therefore
        // show a higher value than the step that queued it.
        activity.progressBar.setProgress(activity.progress);
        // The check is exact equality: the button appears only when the field is exactly 30, which
        // the loop's final step produces.
        if (activity.progress == 30) {
            activity.progressBar.setVisibility(View.GONE);
            activity.startButton.setVisibility(View.VISIBLE);
            activity.loadingText.setVisibility(View.GONE);
        }
    }
}
