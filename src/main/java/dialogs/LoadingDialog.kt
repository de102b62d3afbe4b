/*
 * Builds its view in code, with no layout file: a spinner and the message side by side, padded all
 * round by 24 dp.
 */
package dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small non-cancelable progress dialog with one message. */
class LoadingDialog(activity: Activity, message: String) : Dialog(activity) {
    init {
        setCancelable(false)
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px, and toInt cuts any fraction
        // toward zero.
        val padding = (24 * activity.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(activity)
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(activity))
        layout.addView(TextView(activity).apply { text = message; setPadding(padding, 0, 0, 0) })
        setContentView(layout)
    }
}
