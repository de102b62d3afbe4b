/*
 * Makes the stored server table mirror topServers, then rebuilds topServers from the stored rows
 * so the in-memory list matches what was saved. After that it starts checkOnlineState on the main
 * thread, which may download the first server's file.
 */
package com.syteza.vpnpro.activity

import android.util.Log
import com.syteza.vpnpro.database_for_list.VPNModelEntity
import com.syteza.vpnpro.model.ServerModel
import app.permission.AppSetup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun UIActivity.syncCountryList() {
    Log.d("UIActivity_Tag", "onlineCheck mainViewModel.countryList.observe(: " + topServers.size)
    if (isDestroyed) return
    // An empty topServers leaves the stored rows in place, so the reload below refills the list
    // from the earlier data.
    if (topServers.size > 0) {
        AppSetup.database.vpnDao().deleteAll()
    }
    for (model in topServers) {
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
    topServers.clear()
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
    Log.d(
        "UIActivity_Tag",
        "onlineCheck    arrayList.add(: " + topServers.size
    )

    // This runs in a new main-thread scope, so this function returns without waiting for the
    // check.
    CoroutineScope(Dispatchers.Main).launch {
        checkOnlineState()
    }
}
