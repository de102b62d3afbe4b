/*
 * Publishes topServers as the shared list and, on the first call made while a network is
 * available, downloads the first server's file.
 */
package com.syteza.vpnpro.activity

import android.util.Log
import android.widget.Toast
import com.syteza.vpnpro.R
import com.syteza.vpnpro.activity.UIActivity.StateAccessor

internal suspend fun UIActivity.checkOnlineState() {
    Log.d("UIActivity_Tag", "onlineCheck: ")
    StateAccessor.setServerListAccess(topServers)
    if (!isNetworkAvailable(this)) {
        Toast.makeText(this, R.string.check_connection, Toast.LENGTH_SHORT).show()
    } else {
        if (!StateAccessor.isServersLoadedAccess()) {
            if (topServers.size > 0) {
                downloadFile(topServers[0].url, topServers[0].file_name)
            }
            // The flag is set even when topServers is empty, so later calls skip the download.
            // Without a network the flag stays unset.
            StateAccessor.setServersLoadedAccess(true)
        }
    }
}
