/*
 * Reads the stored server rows into storedServers and adds them to topServers, then hands
 * topServers to StateAccessor as the shared server list. When that shared list ends up empty, it
 * falls back to default servers and starts listening for network changes.
 */
package com.syteza.vpnpro.activity

import com.syteza.vpnpro.activity.UIActivity.StateAccessor
import com.syteza.vpnpro.model.ServerModel
import app.permission.AppSetup

internal suspend fun UIActivity.loadServersFromDb() {
    if (!isDestroyed) {
        try {
            storedServers = AppSetup.database.vpnDao().getAll()
            for (data in AppSetup.database.vpnDao().getAll()) {
                topServers.add(ServerModel(data.country_name, data.flag, data.file_name,data.user_name, data.password, data.protocol, data.vip, data.url))
            }
            if (StateAccessor.getServerListAccess() != null) {
                if (StateAccessor.getServerListAccess()!!.size > 0) {
                    StateAccessor.getServerListAccess()?.clear()
                }
                StateAccessor.setServerListAccess(topServers)
                if (StateAccessor.getServerListAccess()?.isEmpty() == true) {
                    connectivityReceiver = this.ConnectivityReceiver()
                    addDefaultServers()
                    registerNetworkReceiver()
                }
            }
        } catch (e: Exception) {
            // Failures are only printed, and any list changed before the failure stays as it is.
            e.printStackTrace()
        }
    }
}
