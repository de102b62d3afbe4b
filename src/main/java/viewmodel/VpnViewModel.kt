package viewmodel

import androidx.lifecycle.ViewModel
import app.permission.AppSetup
import com.syteza.vpnpro.database_for_list.VPNModelEntity

class VpnViewModel : ViewModel() {
    /** The stored server list; a database read, so not on the main thread. */
    fun getAllServers(): List<VPNModelEntity> = AppSetup.database.vpnDao().getAll()
}
