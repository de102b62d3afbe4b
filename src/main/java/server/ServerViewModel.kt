package server

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syteza.vpnpro.model.ServerModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServerRepository(private val api: ServerApi) {
    fun getServers(): Call<ArrayList<ServerModel>> = api.getServers()
}

/**
 * Fetches the server list once per call. A non-empty list is posted to serverListData and the
 * status becomes STATUS_LOADED; anything else posts only a failure status.
 */
class ServerViewModel(private val repository: ServerRepository) : ViewModel() {
    private val servers = MutableLiveData<ArrayList<ServerModel>>()
    private val status = MutableLiveData<String>()

    fun serverListData(): LiveData<ArrayList<ServerModel>> = servers

    fun statusData(): LiveData<String> = status

    fun fetchServers() {
        repository.getServers().enqueue(object : Callback<ArrayList<ServerModel>> {
            override fun onResponse(call: Call<ArrayList<ServerModel>>, response: Response<ArrayList<ServerModel>>) {
                val body = response.body()
                if (response.isSuccessful && !body.isNullOrEmpty()) {
                    servers.postValue(body)
                    status.postValue(STATUS_LOADED)
                } else {
                    status.postValue("failed: HTTP ${response.code()}")
                }
            }

            override fun onFailure(call: Call<ArrayList<ServerModel>>, t: Throwable) {
                status.postValue("failed: ${t.message}")
            }
        })
    }

    /** Drops the delivered list, so a new observer is not handed it again. */
    fun clearServerList() {
        servers.postValue(null)
    }

    companion object {
        const val STATUS_LOADED = "loaded"
    }
}

class ServerViewModelFactory(private val repository: ServerRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ServerViewModel(repository) as T
}
