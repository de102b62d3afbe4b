/*
 * Saves a freshly received server list, reloads the stored rows into topServers and publishes that
 * list through StateAccessor. It then switches to the main thread to call reconnectFirstServer,
 * which downloads the first server's file if that has not happened yet. The steps run in order:
 * clear, insert, read back, publish, reconnect.
 */
package com.syteza.vpnpro.activity

import com.syteza.vpnpro.activity.UIActivity.StateAccessor
import com.syteza.vpnpro.database_for_list.VPNModelEntity
import com.syteza.vpnpro.model.ServerModel
import app.permission.AppSetup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UIActivity.loadServersWithReconnect(data: ArrayList<ServerModel>) {
    if (!isDestroyed) {
        try {
            // The view model list and the stored rows are cleared only when new data arrives; an
            // empty argument leaves them unchanged.
            if (data.size > 0) {
                serverViewModel.clearServerList()
                AppSetup.database.vpnDao().deleteAll()
            }
            for (model in data) {
                AppSetup.database.vpnDao().insert(
                    VPNModelEntity(
                        model.country_name,
                        model.flag,
                        model.file_name,
                        model.user_name,
                        model.password,
                        model.protocol,
                        model.vip,
                        model.url
                    )
                )
            }
            // Rows are added to topServers without clearing it first, so any entries already there
            // stay ahead of the reloaded ones.
            for (data in AppSetup.database.vpnDao().getAll()) {
                topServers.add(
                    ServerModel(
                        data.country_name,
                        data.flag,
                        data.file_name,
                        data.user_name,
                        data.password,
                        data.protocol,
                        data.vip,
                        data.url
                    )
                )
            }
            // Publishing and reconnecting happen only when StateAccessor already holds a list, so
            // a null list skips both.
            if (StateAccessor.getServerListAccess() != null) {
                if (StateAccessor.getServerListAccess()!!.size > 0) {
                    StateAccessor.getServerListAccess()?.clear()
                }
                StateAccessor.setServerListAccess(topServers)
                withContext(Dispatchers.Main) {
                    reconnectFirstServer()
                }
            }
        } catch (e: Exception) {
            // A failure at any step is printed, and the remaining steps are skipped.
            e.printStackTrace()
        }
    }
}
