package utils;

import android.util.Log;

import com.downloader.OnCancelListener;

/**
 * A cancelled config download only logs; the download chain stops there.
 */
public final class DownloadCancelListener implements OnCancelListener {

    @Override
    public void onCancel() {
        Log.e("UIActivity_Tag", "config download cancelled");
    }
}
