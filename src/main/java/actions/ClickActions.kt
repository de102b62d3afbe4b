package actions

import android.app.Activity

object ClickActions {
    /** Runs a click's action only while the activity is still live. */
    fun perform(activity: Activity, action: () -> Unit) {
        if (!activity.isFinishing && !activity.isDestroyed) action()
    }
}
